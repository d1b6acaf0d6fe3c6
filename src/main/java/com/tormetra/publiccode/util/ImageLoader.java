/*
 * Loads images into views through Glide and wraps small view setters; the setters skip a null
 * view, while the Glide loads and resetView use their view unchecked.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

    /** Loads url into view; a placeholder id of 0 means none. */
    public static void display(Context context, String url, int placeholder, ImageView view) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // Only a non-zero id is passed to Glide, so 0 leaves the view blank while the load runs.
        if (placeholder != 0)
            request = request.placeholder(placeholder);
        // into starts the request, which Glide ties to the lifecycle of the context given to
        // Glide.with.
        request.into(view);
    }

    public static void setViewVisibility(android.view.View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public static void setBackgroundRes(android.view.View view, int resId) {
        if (view != null) view.setBackgroundResource(resId);
    }

    public static void setVisibility(android.view.View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static boolean isVisible(android.view.View view) {
        // A null view counts as not visible, and INVISIBLE and GONE both give false.
        return view != null && view.getVisibility() == android.view.View.VISIBLE;
    }

    public static void setImageRes(ImageView view, int resId) {
        if (view != null) view.setImageResource(resId);
    }

    /** Loads a drawable (an animated one plays) into view. */
    public static void loadImage(ImageView view, Context context, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    /** Empties the container and gives it the visibility. */
    public static void resetView(android.view.ViewGroup container, int visibility) {
        // Every child is removed before the visibility changes, so the container ends up empty
        // whether it is shown or hidden.
        container.removeAllViews();
        container.setVisibility(visibility);
    }
}
