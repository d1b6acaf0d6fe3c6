/*
 * Loads one icon per call through Glide, with a single drawable used as both the loading
 * placeholder and the error image. Null or empty addresses skip Glide and show that drawable
 * directly.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cy.browser.R;

/**
 * Loads site icons into image views: http(s), file:// and assets:// addresses; an empty address
 * shows the plain placeholder.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void loadImage(Context context, String uri, ImageView view) {
        if (uri == null || uri.isEmpty()) {
            loadPlaceholder(context, uri, view);
            return;
        }
        if (uri.startsWith("assets://")) {
            uri = "file:///android_asset/" + uri.substring("assets://".length());
        }
        // The application context ties the request to the app's lifetime rather than to one
        // screen's.
        Glide.with(context.getApplicationContext()).load(uri)
                .placeholder(R.drawable.default_lucency).error(R.drawable.default_lucency).into(view);
    }

    public static void loadPlaceholder(Context context, String uri, ImageView view) {
        view.setImageResource(R.drawable.default_lucency);
    }
}
