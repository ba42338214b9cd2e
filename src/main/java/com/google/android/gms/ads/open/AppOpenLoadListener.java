package com.google.android.gms.ads.open;

/** Told how a {@link SingleNoCacheAppOpenAd} load ended: onLoadFailed() or onLoaded(). */
public interface AppOpenLoadListener {
    void onLoadFailed();

    void onLoaded();
}
