/*
 * Callbacks that BannerAdManager forwards to its one registered listener.
 */
package com.google.android.gms.ads.banner;

public interface BannerAdListener {
    void onLoaded(BannerAd ad);

    void onFailedToLoad(BannerAd ad, int errorCode);

    void onClicked(BannerAd ad);
}
