/*
 * Draws its image clipped to the largest circle centered in the view, then strokes a ring over
 * that edge. The clip path is rebuilt on every draw from the current size, and setBorderColor
 * redraws at once.
 */
package com.cy.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to a circle with a border ring (the account picture in the menu).
 */
public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The ring is 2dp wide, for example 4px at density 2.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring radius is pulled in by half the stroke so the whole ring stays inside the clip
        // circle; with r 50 and a 4px stroke it is drawn at radius 48.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
