package com.google.android.gms.ads.util;

import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Hooks a loaded ad's revenue reports to the global paid listener. The ads SDK of this build
 * hands out no ad and reports no revenue, so each call only notes the loaded ad in the log.
 */
public final class TaichiUtil {
    private static final String TAG = "TaichiUtil";

    private TaichiUtil() {
    }

    public static void trackBannerAd(AdView adView, String positionKey) {
        Log.d(TAG, "banner loaded: " + positionKey);
    }

    public static void trackNativeAd(NativeAd nativeAd, String positionKey) {
        Log.d(TAG, "native loaded: " + positionKey);
    }

    public static void trackInterstitial(InterstitialAd ad, String positionKey) {
        Log.d(TAG, "interstitial loaded: " + positionKey);
    }

    public static void trackRewardedAd(RewardedAd ad, String positionKey) {
        Log.d(TAG, "rewarded loaded: " + positionKey);
    }
}
