package com.google.android.gms.ads.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers for placing ad views.
 */
public final class UIUtils {
    private UIUtils() {
    }

    /**
     * Removes the view from its parent, so it can be added to another container. A null view or
     * one without a parent is left as is.
     */
    public static void detachView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
