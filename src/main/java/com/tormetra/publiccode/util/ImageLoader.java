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
        if (placeholder != 0)
            request = request.placeholder(placeholder);
        request.into(view);
    }

    public static void setViewVisibility(android.view.View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public static void setBackgroundRes(android.view.View view, int resId) {
        if (view != null) view.setBackgroundResource(resId);
    }
}
