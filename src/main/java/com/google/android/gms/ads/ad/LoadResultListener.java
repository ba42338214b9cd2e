/*
 * Pair of callbacks for a load's success or failure; the caches implement it.
 */
package com.google.android.gms.ads.ad;

public interface LoadResultListener<T extends ICacheableAd> {
    void onLoaded(T ad);

    void onLoadFailed(T ad);
}
