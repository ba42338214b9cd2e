/*
 * Keeps at most one ad of type T in current and acts as that ad's load listener. preloadAd creates
 * and preloads a new ad only when the user is not pro and no unexpired ad is held. It also arms a
 * 120-second timer that destroys the ad if it has not loaded by then. A load result for the
 * current ad cancels the timer. Expired ads are dropped and destroyed whenever takeCurrent is
 * called and before preloading.
 */
package com.google.android.gms.ads.ad;

import com.google.android.gms.ads.AdCool;

abstract public class BaseAdCache<T extends ICacheableAd> implements LoadResultListener<T> {
    protected T current;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (current != null && !current.isLoaded()) {
                current.destroy();
            }
        }
    };

    abstract protected T createAd(LoadResultListener<T> listener);

    private void destroyExpired() {
        if (current != null && current.isExpired()) {
            T expired = current;
            // current is cleared before destroy, so a destroy that calls back into clearIfCurrent
            // finds nothing left to clear.
            current = null;
            expired.destroy();
        }
    }

    @Override
    public void onLoaded(T ad) {
        if (ad == current) {
            AdCool.getInstance().removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void onLoadFailed(T ad) {
        if (ad == current) {
            AdCool.getInstance().removeCallbacks(timeoutTask);
        }
        // A failed ad is always destroyed, whether or not it is still current.
        if (null != ad) {
            ad.destroy();
        }
    }

    public T takeCurrent() {
        destroyExpired();
        return current;
    }

    public boolean hasLoadedAd() {
        T ad = takeCurrent();
        return ad != null && ad.isLoaded();
    }

    public void clearIfCurrent(T ad) {
        if (ad == current) {
            current = null;
        }
    }

    public void clearIfCurrent2(T ad) {
        if (ad == current) {
            current = null;
        }
    }

    public void preloadAd() {
        if(AdCool.isPro()) {
            return;
        }
        destroyExpired();
        if (current == null) {
            AdCool.getInstance().removeCallbacks(timeoutTask);
            // 120 * 1000 = 120000 ms. The old timer is removed first, so only one timeout stays
            // pending.
            AdCool.getInstance().postDelayed(timeoutTask, 120 * 1000);
            current = createAd(this);
            current.preload();
        }
    }
}
