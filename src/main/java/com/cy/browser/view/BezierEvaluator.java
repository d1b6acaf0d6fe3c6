package com.cy.browser.view;

import android.animation.TypeEvaluator;

/**
 * Moves a point along the quadratic Bezier curve from start to end bent towards the control point.
 */
public class BezierEvaluator implements TypeEvaluator<AnimPoint> {
    private final AnimPoint control;

    public BezierEvaluator(AnimPoint control) {
        this.control = control;
    }

    @Override
    public AnimPoint evaluate(float t, AnimPoint start, AnimPoint end) {
        float u = 1 - t;
        int x = (int) (u * u * start.x + 2 * t * u * control.x + t * t * end.x);
        int y = (int) (u * u * start.y + 2 * t * u * control.y + t * t * end.y);
        AnimPoint point = new AnimPoint(x, y);
        point.fraction = t;
        return point;
    }
}
