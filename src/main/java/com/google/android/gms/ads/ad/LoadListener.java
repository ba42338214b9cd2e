/*
 * Callback that BaseNativeAdCache fires on every registered listener after a successful load.
 */
package com.google.android.gms.ads.ad;

public interface LoadListener<T extends ICacheableAd> {
    void onLoaded(T ad);
}
