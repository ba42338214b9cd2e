package com.google.android.gms.ads.interfaces;

/**
 * Tells the ad wrapper whether the user has paid; ads are neither loaded nor shown for a pro user.
 */
public interface IProChecker {
    boolean isPro();
}
