/*
 * Keeps at most one banner loading (pendingAd) and one finished banner (loadedAd), and relays
 * their events to a single listener. loadIfNeeded starts a new BannerAd only when no fresh, ready
 * one exists. When another ad loads, the previous one is detached and destroyed, and
 * BannerAd.destroy calls releaseAd so neither reference outlives its ad.
 */
package com.google.android.gms.ads.banner;

import android.view.ViewGroup;

public class BannerAdManager {

    private final BannerAdManagerData data;
    private BannerAd pendingAd;
    private BannerAd loadedAd;
    private BannerAdListener listener;

    BannerAdManager(BannerAdManagerData data) {
        this.data = data;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void removeListener(BannerAdListener listener) {
        // Only the listener currently set is cleared, so a stale caller cannot remove a newer one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public BannerAd getLoadedAd() {
        if (loadedAd != null && loadedAd.isReady()) {
            if (!loadedAd.isExpired()) {
                return loadedAd;
            } else {
                // Destroying the expired ad calls releaseAd, which clears loadedAd, so the caller
                // gets null and loadIfNeeded starts a new load.
                loadedAd.destroy();
            }
        }

        return null;
    }

    void notifyClicked(BannerAd ad) {
        if (listener != null) {
            listener.onClicked(ad);
        }
    }

    void releaseAd(BannerAd ad) {
        if (loadedAd == ad) {
            loadedAd = null;
        }
        if (pendingAd == ad) {
            pendingAd = null;
        }
    }

    void notifyFailed(BannerAd ad, int code) {
        if (pendingAd == ad) {
            pendingAd = null;
        }

        if (listener != null) {
            listener.onFailedToLoad(ad, code);
        }
    }

    void notifyLoaded(BannerAd ad) {
        if (loadedAd != null && loadedAd != ad) {
            // The old ad is taken off its container before being destroyed, so its view does not
            // stay on screen.
            loadedAd.detachFrom((ViewGroup) loadedAd.getParentView());
            loadedAd.destroy();
        }
        loadedAd = ad;

        if (pendingAd == ad) {
            pendingAd = null;
        }

        if (listener != null) {
            listener.onLoaded(ad);
        }
    }

    public void loadIfNeeded() {
        BannerAd ad = getLoadedAd();
        if (ad == null) {
            createAd();
        }
    }

    void createAd() {
        // a request is still in flight
        if (pendingAd != null && !pendingAd.isReady() && pendingAd != loadedAd) {
            return;
        }

        if (pendingAd != null) {
            // The replaced ad is detached and destroyed first, and releaseAd clears its references
            // before the new ad is created.
            pendingAd.detachFrom((ViewGroup) pendingAd.getParentView());
            pendingAd.destroy();
        }

        pendingAd = new BannerAd(this, data);
        pendingAd.load();
    }
}
