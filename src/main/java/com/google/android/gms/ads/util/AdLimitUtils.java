package com.google.android.gms.ads.util;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.interfaces.IRemoteConfig;

/**
 * Counts ad clicks in the last 24 hours. Once they reach the remote limit, no more ads are
 * requested until the window has passed. A limit of 0 (the default) means no limit.
 */
public final class AdLimitUtils {
    private static final long WINDOW_MILLIS = 24 * 3600 * 1000L;
    private static long windowStart;
    private static int clicks;

    private AdLimitUtils() {
    }

    public static synchronized void recordClick() {
        rollWindow();
        clicks++;
    }

    public static synchronized boolean isLimitReached() {
        rollWindow();
        IRemoteConfig config = AdCool.getRemoteConfig();
        int limit = config == null ? 0 : config.getInt("ad_click_limit", 0);
        return limit > 0 && clicks >= limit;
    }

    private static void rollWindow() {
        long now = System.currentTimeMillis();
        if (now - windowStart > WINDOW_MILLIS) {
            windowStart = now;
            clicks = 0;
        }
    }
}
