package com.google.android.gms.ads.util;

/**
 * Told of the revenue an ad impression earned, with the kind of ad and its placement key.
 */
public interface GlobalAdPaidListener {
    void onAdPaid(AdType adType, String positionKey, double value);
}
