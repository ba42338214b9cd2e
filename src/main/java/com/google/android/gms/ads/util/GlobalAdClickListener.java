package com.google.android.gms.ads.util;

/**
 * Told of every ad click, with the kind of ad and its placement key.
 */
public interface GlobalAdClickListener {
    void onAdClicked(AdType adType, String positionKey);
}
