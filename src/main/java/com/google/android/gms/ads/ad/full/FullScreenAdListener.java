/*
 * Callback contract for load, close, load-failure and shown events, each passing the FullScreenAd
 * involved.
 */
package com.google.android.gms.ads.ad.full;

public interface FullScreenAdListener {

    void onAdLoaded(FullScreenAd ad);

    void onAdClosed(FullScreenAd ad);

    void onAdLoadFailed(FullScreenAd ad);

    void onAdShown(FullScreenAd ad);
}
