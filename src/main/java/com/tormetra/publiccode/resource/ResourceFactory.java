package com.tormetra.publiccode.resource;

import android.content.Context;

import java.io.File;

/**
 * Builds the resource folders for a context: on shared storage (the external files folder) or
 * inside the app.
 */
public class ResourceFactory {

    public static class Resources {
        public final File root;

        Resources(File root) {
            this.root = root;
        }
    }

    public static Resources create(Context context, boolean external) {
        File base = external ? context.getExternalFilesDir(null) : null;
        File root = new File(base != null ? base : context.getFilesDir(), "resources");
        root.mkdirs();
        return new Resources(root);
    }
}
