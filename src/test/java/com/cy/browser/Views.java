package com.cy.browser;

import android.view.View;
import android.view.ViewGroup;

/** Finds views in the running screens of the job tests. */
final class Views {
    private Views() {
    }

    /** The first view of the given type in the tree under root, depth first, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
