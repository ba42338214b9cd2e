package com.google.android.gms.ads.ad.adapter;

import android.content.Context;
import android.view.View;

public interface INativeAd {
    /**
     * Start loading, reporting the result to the listener.
     */
    void load(Listener listener);

    /**
     * Return the view of the loaded ad, or null.
     */
    View getAdView(Context context, int nativeAdLayoutId, int adChoicesPlacement);

    /**
     * Releases the ad. BannerNativeAd clears its view here, so getAdView() returns null afterwards.
     */
    void destroy();

    interface Listener {
        /**
         * Called when the ad is loaded.
         */
        void onAdLoaded(INativeAd ad);

        /**
         * Called when the ad failed to load.
         */
        void onAdLoadFailed(INativeAd ad);
    }
}
