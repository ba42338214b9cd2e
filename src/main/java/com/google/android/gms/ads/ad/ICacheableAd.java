/*
 * Defines what BaseAdCache needs from an ad: preload, loaded and expiry checks, and destroy.
 */
package com.google.android.gms.ads.ad;

public interface ICacheableAd {

    boolean isExpired();

    boolean destroy();

    boolean isLoaded();

    void preload();
}
