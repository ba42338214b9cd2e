/*
 * Holds one full-screen ad for a manager subclass, hands it out only while it is ready and
 * unexpired, and passes its lifecycle events to an optional listener. Subclasses supply the ad
 * unit id, set the protected ad and call the onAd hooks, which keep the showing flag in step.
 */
package com.google.android.gms.ads.ad.full;

abstract class BaseFullScreenAdManager {

    private FullScreenAdListener listener;
    protected FullScreenAd ad;

    /**
     * Set by onAdShown and cleared by onAdDismissed; ShowFullScreenAdUtil reads it to block a
     * second ad while one is on screen.
     */
    boolean showing = false;

    public abstract String getAdUnitId();

    public FullScreenAd getAd() {
        if (ad != null && ad.isReady() && !ad.isExpired()) {
            return ad;
        }
        return null;
    }

    /**
     * Compares by identity, so a late callback for an older ad cannot clear a newer one stored in
     * its place.
     */
    protected void releaseAd(FullScreenAd expectedAd) {
        if (ad == expectedAd) {
            ad = null;
        }
    }

    protected void onAdDismissed(FullScreenAd ad) {
        showing = false;

        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    protected void onAdLoadFailed(FullScreenAd ad) {
        if (listener != null) {
            listener.onAdLoadFailed(ad);
        }
    }

    protected void onAdLoaded(FullScreenAd ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    protected void onAdShown(FullScreenAd ad) {
        showing = true;

        if (listener != null) {
            listener.onAdShown(ad);
        }
    }

    public void setListener(FullScreenAdListener listener) {
        this.listener = listener;
    }
}
