/*
 * Extends the single-ad cache for native ads with a second slot, current2, that keeps the last ad
 * to finish loading. Each successful load releases the previous current2, stores the new ad and
 * notifies every registered LoadListener and then the optional result listener. Failures go to the
 * result listener only. Subclasses supply newAd; createAd sets the cache as the new ad's result
 * listener.
 */
package com.google.android.gms.ads.ad;

import java.util.LinkedList;

abstract public class BaseNativeAdCache<Ad extends BaseNativeAd> extends BaseAdCache<Ad> {
    private Ad current2;
    private AdPosition position;
    /**
     * Notified in insertion order on each load; duplicates are allowed and are called once per
     * entry.
     */
    protected LinkedList<LoadListener<Ad>> listeners = new LinkedList<>();
    private LoadResultListener<Ad> resultListener;

    protected BaseNativeAdCache(AdPosition position) {
        this.position = position;
    }

    public void addListener(LoadListener<Ad> listener) {
        listeners.add(listener);
    }

    public void removeListener(LoadListener<Ad> listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean hasLoadedAd() {
        // current2 is checked only for null here, with no expiry test, unlike takeCurrent2.
        return super.hasLoadedAd() || (current2 != null);
    }

    @Override
    protected final Ad createAd(LoadResultListener<Ad> listener) {
        Ad ad = newAd();
        ad.setResultListener(listener);
        return ad;
    }

    @Override
    public void onLoaded(Ad ad) {
        super.onLoaded(ad);
        if (current2 != null) {
            // Release destroys the older ad's wrapper, and its destroy also clears it from current
            // if it is still there.
            current2.release();
        }
        current2 = ad;
        for (LoadListener<Ad> listener : listeners) {
            listener.onLoaded(ad);
        }
        if (resultListener != null) {
            resultListener.onLoaded(ad);
        }
    }

    @Override
    public void onLoadFailed(Ad ad) {
        super.onLoadFailed(ad);
        if (resultListener != null) {
            resultListener.onLoadFailed(ad);
        }
    }

    protected abstract Ad newAd();

    public Ad takeCurrent2() {
        // An expired ad is released and dropped, so callers get null instead of a stale or failed
        // ad.
        if (current2 != null && current2.isExpired()) {
            current2.release();
            current2 = null;
        }
        return current2;
    }

    public void dropIfCurrent(Ad ad) {
        if (current == ad) {
            current = null;
        }
    }

    public AdPosition getPosition() {
        return position;
    }

    public void setResultListener(LoadResultListener<Ad> resultListener) {
        this.resultListener = resultListener;
    }
}
