package com.google.android.gms.ads.ad.adapter;

import android.content.Context;
import android.view.View;

public interface INativeAd {
    /**
     * Start loading, reporting the result to the listener.
     */
    void a(Listener listener);

    /**
     * Return the view of the loaded ad, or null.
     */
    View b(Context context, int nativeAdLayoutId, int adChoicesPlacement);

    /**
     * Releases the ad. BannerNativeAd clears its view here, so b() returns null afterwards.
     */
    void destroy();

    interface Listener {
        /**
         * Called when the ad is loaded.
         */
        void a(INativeAd ad);

        /**
         * Called when the ad failed to load.
         */
        void b(INativeAd ad);
    }
}
