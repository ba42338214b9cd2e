/*
 * Keeps one BannerAdManager per data key in a static map, so every request with the same key
 * shares a manager. Later data for a key already present is ignored, and null data returns null.
 */
package com.google.android.gms.ads.banner;

import java.util.HashMap;
import java.util.Map;

public class BannerAdManagerFactory {

    private static final Map<String, BannerAdManager> managers = new HashMap<>();

    public static BannerAdManager getManager(BannerAdManagerData data) {
        if (data == null) {
            return null;
        }

        final String key = data.key;
        BannerAdManager manager = managers.get(key);
        if (manager == null) {
            manager = new BannerAdManager(data);
            managers.put(key, manager);
        }

        return manager;
    }
}
