package com.google.android.gms.ads.ad.banner;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdWrapper;
import com.google.android.gms.ads.ad.NativeAdListener;
import com.milelia.screenrecorder.R;

class a {
    private final BaseNativeAdWrapper a;
    /**
     * Creation time in ms. NativeBannerAdmob drops this pending ad once it is more than 45 s old.
     */
    final long b = System.currentTimeMillis();

    a(String adUnitId) {
        a = new BaseNativeAdWrapper(AdPosition.forId(adUnitId), false, R.layout.ad_native_banner);
    }

    void a() {
        a.destroy(true);
    }

    BaseNativeAdWrapper b() {
        return a;
    }

    void c(NativeAdListener listener) {
        // The listener is set before the load starts, so no result is missed.
        a.setListener(listener);
        a.load();
    }
}
