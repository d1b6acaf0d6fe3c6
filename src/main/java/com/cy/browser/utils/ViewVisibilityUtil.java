package com.cy.browser.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cy.browser.webViewVideo.MyJzvdStd;

/**
 * Shows and hides parts of the browser and reader screens, with short animations where the
 * screens ask for them.
 */
public class ViewVisibilityUtil {

    /** Told when a slide that hides a view has finished. */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Like setVisible, but keeps the view's place in the layout when hidden. */
    public static void setVisibleCompat(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void animateFade(View view, boolean show) {
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(200).start();
        } else {
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }

    public static void animateSlide(Context context, View view, boolean show, AnimationListener listener) {
        float distance = -48 * context.getResources().getDisplayMetrics().density;
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(show ? distance : 0);
        view.animate().translationY(show ? 0 : distance).setDuration(200).withEndAction(() -> {
            if (!show) {
                view.setVisibility(View.GONE);
            }
            if (!show && listener != null) {
                listener.onAnimationEnd();
            }
        }).start();
    }

    public static void showPlayer(View view) {
        setVisible(view, true);
    }

    /** Grows the floating player back to the width of its parent. */
    public static void expandPlayer(MyJzvdStd player, View parent, ImageView back, Animator.AnimatorListener listener) {
        resize(player, parent.getWidth(), listener);
        setVisible(back, true);
    }

    /** Shrinks the player to a third of its parent's width, a small box in the corner. */
    public static void shrinkPlayer(MyJzvdStd player, View parent, ImageView back, Animator.AnimatorListener listener) {
        resize(player, parent.getWidth() / 3, listener);
        setVisible(back, false);
    }

    private static void resize(View view, int width, Animator.AnimatorListener listener) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = width * 9 / 16;
            view.setLayoutParams(params);
        }
        view.animate().setDuration(200).setListener(listener == null ? new AnimatorListenerAdapter() {
        } : listener).alpha(1f).start();
    }
}
