package com.google.android.gms.ads.util;

import android.content.Context;

/**
 * App facts for server reports.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The package that installed the app (the store), or null if unknown. */
    public static String a(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
