/*
 * Represents one native ad that loads through its own BaseNativeAdWrapper and reports to the cache
 * that created it. Wrapper callbacks arrive here: a rendered view records the load time and
 * notifies the result listener, while a null view or a failure marks the ad failed. loadedTime
 * holds the state (0 not loaded, a positive load time, or -1 failed), and isLoaded and isExpired
 * are derived from it. destroy marks the ad failed and clears it from the cache; release also
 * destroys the wrapper.
 */
package com.google.android.gms.ads.ad;

import android.view.View;
import android.widget.FrameLayout;

public class BaseNativeAd<Ad extends BaseNativeAd> implements ICacheableAd, NativeAdListener {
    /** 0:未加载 >0:加载完成时 {@link System#currentTimeMillis()} , -1:加载失败 */
    private long loadedTime = 0;
    private LoadResultListener<Ad> resultListener;
    protected BaseNativeAdCache cache;
    private boolean clicked;
    private BaseNativeAdWrapper wrapper;
    private View adView = null;

    public BaseNativeAd(BaseNativeAdCache cache, boolean withMediaView, int layoutId, int adChoicesPlacement) {
        this.cache = cache;
        wrapper = new BaseNativeAdWrapper(cache.getPosition(), withMediaView, layoutId, adChoicesPlacement);
        wrapper.setListener(this);
    }

    @Override
    public boolean isExpired() {
        // A failed ad counts as expired. A loaded ad expires 2 * 3600 * 1000 = 7,200,000 ms (two
        // hours) after it rendered; a not-yet-loaded ad (0) never expires.
        return isFailed() || (loadedTime > 0 && System.currentTimeMillis() - loadedTime > 2 * 3600 * 1000);
    }

    @Override
    public void onAdClicked() {
        clicked = true;
    }

    @Override
    public void onAdFailed(int code) {
        if (resultListener != null) {
            ((LoadResultListener) resultListener).onLoadFailed(this);
        }
        loadedTime = -1;
    }

    @Override
    public void onAdRendered(View adView) {
        if (null == adView) {
            // A render without a view goes down the failure path with code -1025.
            onAdFailed(-1025);
        } else {
            this.adView = wrapView(adView);
            // Set only after wrapView succeeds, so isLoaded turns true only once getAdView has a
            // view to return.
            loadedTime = System.currentTimeMillis();
            if (resultListener != null) {
                ((LoadResultListener) resultListener).onLoaded(this);
            }
        }
    }

    public void release() {
        destroy();
        if (wrapper != null) {
            wrapper.destroy(false);
            wrapper = null;
        }
    }

    @Override
    public boolean destroy() {
        markFailed();
        // Detaches from the cache's current slot, so takeCurrent no longer returns this ad.
        cache.clearIfCurrent(this);
        resultListener = null;
        loadedTime = -1;
        return false;
    }

    public View getAdView() {
        return adView;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return null;
    }

    public boolean isClicked() {
        return clicked;
    }

    @Override
    public boolean isLoaded() {
        // Needs a wrapper as well, so after release the ad never reads as loaded.
        return loadedTime > 0 && wrapper != null;
    }

    void setResultListener(LoadResultListener<Ad> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void preload() {
        wrapper.load();
    }

    /**
     * Subclasses can override this to wrap the rendered view; the result is what getAdView
     * returns.
     */
    protected View wrapView(View origin) {
        return origin;
    }

    protected void markFailed() {
        loadedTime = -1;
    }

    private boolean isFailed() {
        return loadedTime == -1;
    }
}
