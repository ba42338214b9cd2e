/*
 * Holds one native banner ad wrapper together with the time it was built, so callers can load it
 * with a listener, hand out the wrapper and later destroy it.
 */
package com.google.android.gms.ads.ad.banner;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdWrapper;
import com.google.android.gms.ads.ad.NativeAdListener;
import com.milelia.screenrecorder.R;

class PendingNativeBanner {
    private final BaseNativeAdWrapper wrapper;
    final long createdTime = System.currentTimeMillis();

    PendingNativeBanner(String adUnitId) {
        wrapper = new BaseNativeAdWrapper(AdPosition.forId(adUnitId), false, R.layout.ad_native_banner);
    }

    void destroy() {
        wrapper.destroy(true);
    }

    BaseNativeAdWrapper getWrapper() {
        return wrapper;
    }

    void load(NativeAdListener listener) {
        // The listener is set before load() starts, so a result the load reports is not missed.
        wrapper.setListener(listener);
        wrapper.load();
    }
}
