package com.google.android.gms.ads.open;

/** Holds the one app-open ad that has loaded and not been shown yet. */
public class SimpleAdOpenAdCache {
    private static final SimpleAdOpenAdCache instance = new SimpleAdOpenAdCache();
    private SingleNoCacheAppOpenAd ad;

    public static SimpleAdOpenAdCache getInstance() {
        return instance;
    }

    /** The ready ad, or null. */
    public synchronized SingleNoCacheAppOpenAd getAd() {
        return ad;
    }

    synchronized void remove(SingleNoCacheAppOpenAd ad) {
        if (this.ad == ad) {
            this.ad = null;
        }
    }
}
