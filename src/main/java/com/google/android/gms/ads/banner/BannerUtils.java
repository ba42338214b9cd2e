/*
 * Computes the anchored adaptive banner size for the full screen width, converting pixels to dp by
 * dividing by density (1080 px at density 3.0 gives 360). The size is cached in static fields and
 * recomputed only when the pixel width changes, for example on rotation.
 */
package com.google.android.gms.ads.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

public class BannerUtils {

    private static AdSize cachedAdSize;
    private static float cachedWidth;

    public static AdSize getAdSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        if (cachedWidth != width) {
            cachedAdSize = null;
        }
        if (cachedAdSize == null) {
            int adWidth = (int) (width / metrics.density);
            cachedAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
            cachedWidth = width;
        }
        return cachedAdSize;
    }
}
