package com.google.android.gms.ads.legacy.banner;

/**
 * Listener type of the older banner loader; it declares no callbacks.
 */
public interface BannerAdLoadListener {
}
