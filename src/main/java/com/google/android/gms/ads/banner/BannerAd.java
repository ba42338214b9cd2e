/*
 * Loads one banner by working through a queue of ad unit strings taken from the position, trying
 * each in turn until one loads. Units prefixed "android|" load as native banners, others as an
 * AdView once the SDK reports it is initialized. Each failure records an error code and moves to
 * the next unit, and an exhausted queue reports the last code to the manager. A success notifies
 * the manager and stamps loadTime for the two-hour expiry. displayIn must put the ad in a
 * container before startAutoRefresh can find a parent to watch, and destroy makes any late
 * callback discard its result.
 */
package com.google.android.gms.ads.banner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.banner.NativeBannerAdmob;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.TaichiUtil;
import com.google.android.gms.ads.util.UIUtils;

import java.util.Queue;
import java.util.UUID;

public class BannerAd {

    private final BannerAdManager manager;
    /**
     * Consumed by poll, so each unit is tried at most once per BannerAd instance.
     */
    private final Queue<String> pendingUnits;
    /**
     * The unit now in flight; every analytics log in the AdView listener reports this value.
     */
    private String currentUnit;
    private final String key;
    private final AdSize adSize;
    private final boolean collapsible;
    private final String analyticsId;

    /**
     * Set only by the AdView listener; isReady relies on it for the AdView path.
     */
    private boolean loaded;
    /**
     * Once true, loadNextUnit and loadAfterInit return early, and a native ad that arrives later
     * is destroyed instead of kept.
     */
    private boolean destroyed;

    private AdView adView;
    private NativeBannerAdmob nativeAd;

    /**
     * Added to by BannerAutoRefreshHelper across visibility pauses, so total visible time survives
     * hide/show cycles.
     */
    long refreshElapsed;
    private BannerAutoRefreshHelper refreshHelper;
    /**
     * Reported as is when the queue is empty before any unit has failed.
     */
    private int lastErrorCode = -100;

    /**
     * Stays 0 until a load succeeds, and isExpired is false while it is 0.
     */
    private long loadTime;

    BannerAd(BannerAdManager manager, BannerAdManagerData data) {
        analyticsId = data.position.getKey();
        this.manager = manager;
        this.pendingUnits = data.position.toQueue();

        this.key = data.key;
        // Without a configured size, the screen-width adaptive size is fixed here, at construction
        // time.
        this.adSize = data.adSize != null ? data.adSize : BannerUtils.getAdSize(AdCool.getContext());
        collapsible = data.collapsible;
    }

    /**
     * Example: for the queue ["", "android|x", "u2"], the empty entry is skipped by recursion and
     * native x is loaded. If it fails, lastErrorCode becomes 2458 and u2 is tried. If u2 also
     * fails, poll returns null and the manager gets u2's code.
     */
    private void loadNextUnit() {
        if (destroyed) {
            return;
        }
        currentUnit = pendingUnits.poll();
        if (currentUnit == null) {
            notifyFailed(lastErrorCode);
        } else if (TextUtils.isEmpty(currentUnit)) {
            loadNextUnit();
        } else {
            loadUnit(currentUnit);
        }
    }

    private void loadNativeBanner(NativeBannerAdmob ad) {
        // Only a different native ad is dropped, so reloading the same instance keeps it.
        if (nativeAd != null && nativeAd != ad) {
            destroyNativeAd();
        }

        ad.load(new NativeBannerAdmob.Listener() {
            @Override
            public void onAdClicked(NativeBannerAdmob ad) {
                if (manager != null) {
                    manager.notifyClicked(BannerAd.this);
                }
            }

            @Override
            public void onAdLoaded(NativeBannerAdmob ad) {
                if (destroyed) {
                    ad.destroy();
                    return;
                }
                nativeAd = ad;
                loadTime = System.currentTimeMillis();
                if (manager != null) {
                    manager.notifyLoaded(BannerAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(NativeBannerAdmob ad) {
                if (ad != nativeAd) {
                    ad.destroy();
                }
                destroyNativeAd();
                // The native listener passes no error code, so a fixed 2458 stands for every
                // native failure.
                lastErrorCode = 2458;
                loadNextUnit();
            }
        });
    }

    private void destroyAdView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    private void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    private void notifyFailed(int code) {
        if (manager != null) {
            manager.notifyFailed(this, code);
        }
    }

    /**
     * This runs after initialization, which may come after destroy, hence the second destroyed
     * check.
     */
    private void loadAfterInit(final String unit) {
        if (destroyed) {
            return;
        }
        loadAdView(unit);
    }

    private void loadUnit(String unit) {
        // units prefixed with "android|" are native banners
        if (unit.startsWith("android|")) {
            // "android|" is 8 characters, so "android|abc" becomes the unit id "abc".
            final String unitId = unit.substring(8);
            loadNativeBanner(new NativeBannerAdmob(AdCool.getContext(), unitId));
        } else {
            loadWhenInitialized(unit);
        }
    }

    private void loadWhenInitialized(final String unit) {
        if (AdCool.isAdmobInitialized()) {
            loadAdView(unit);
        } else {
            AdCool.runWhenInitialized(() -> loadAfterInit(unit));
        }
    }

    private void loadAdView(String unit) {
        // While AdLimitUtils.isLimitReached() holds, no request is sent. The unit is logged as failed with 3412
        // and the next one is tried, so the whole queue ends in a failure report.
        if (AdLimitUtils.isLimitReached()) {
            AdAnalytics.getInstance().logLoadFailed(analyticsId, currentUnit, 3412);
            lastErrorCode = 3412;
            loadNextUnit();
        } else {
            try {
                // Any exception while building or requesting moves on to the next unit, leaving
                // lastErrorCode as it was.
                adView = new AdView(AdCool.getContext());
                adView.setAdUnitId(unit);
                adView.setAdSize(adSize);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        if (manager != null) {
                            manager.notifyClicked(BannerAd.this);
                        }
                        AdAnalytics.getInstance().logClicked(analyticsId, currentUnit);

                        AdLimitUtils.recordClick();
                        // The click that reaches the limit takes this banner out of its container
                        // at once, which also stops auto refresh watching that container.
                        if (AdLimitUtils.isLimitReached()) {
                            detachFrom((ViewGroup) getParentView());
                        }

                        AdCool.getInstance().onAdClicked(AdType.Banner, analyticsId);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdAnalytics.getInstance().logLoadFailed(analyticsId, currentUnit, error.getCode());

                        // The failed view is destroyed so that displayIn and getParentView never
                        // use it.
                        destroyAdView();
                        loaded = false;
                        lastErrorCode = error.getCode();
                        loadNextUnit();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        AdAnalytics.getInstance().logImpression(analyticsId, currentUnit);
                    }

                    @Override
                    public void onAdLoaded() {
                        TaichiUtil.trackBannerAd(adView, analyticsId);
                        AdAnalytics.getInstance().logLoaded(analyticsId, currentUnit);

                        loaded = true;
                        loadTime = System.currentTimeMillis();
                        if (manager != null) {
                            manager.notifyLoaded(BannerAd.this);
                        }
                    }
                });

                AdRequest.Builder builder = new AdRequest.Builder();
                if (collapsible) {
                    Bundle extras = new Bundle();
                    extras.putString("collapsible", "bottom");
                    // Each collapsible request carries a fresh random id.
                    extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);

                AdAnalytics.getInstance().logRequest(analyticsId, currentUnit);
            } catch (Exception e) {
                e.printStackTrace();
                loadNextUnit();
            }
        }
    }

    /**
     * The container is always cleared, so with nothing loaded it ends empty. The AdView is
     * detached from any earlier parent first, because a View can have only one parent.
     */
    public void displayIn(ViewGroup parent) {
        if (parent == null) {
            return;
        }

        parent.removeAllViews();
        if (adView != null) {
            UIUtils.detachView(adView);
            parent.addView(adView);
        } else if (nativeAd != null) {
            nativeAd.displayIn(parent);
        }
    }

    public void detachFrom(ViewGroup parent) {
        // The container is cleared only if it actually holds this ad, so passing some other
        // container leaves it untouched.
        if (parent != null && parent == getParentView()) {
            parent.removeAllViews();
        }

        if (refreshHelper != null && refreshHelper.getView() == parent) {
            refreshHelper.stop();
            refreshHelper = null;
        }
    }

    public void destroy() {
        // The flag is set before teardown so callbacks still pending ignore their results, and
        // releaseAd then drops the manager's references to this ad.
        destroyed = true;

        destroyAdView();
        destroyNativeAd();

        if (manager != null) {
            manager.releaseAd(this);
        }
    }

    public void startAutoRefresh(Lifecycle lifecycle) {
        // Any earlier helper is stopped either way. A new one is created only when the ad already
        // sits in a container and a lifecycle is given.
        if (refreshHelper != null) {
            refreshHelper.stop();
        }

        View parent = (View) getParentView();
        if (manager != null && lifecycle != null && parent != null) {
            refreshHelper = new BannerAutoRefreshHelper(this, manager, parent, lifecycle);
        }
    }

    public ViewParent getParentView() {
        // When an AdView exists it takes precedence over a native ad.
        if (adView != null) {
            return adView.getParent();
        }

        if (nativeAd != null) {
            return nativeAd.getParentView();
        }

        return null;
    }

    public boolean isExpired() {
        // 7,200,000 ms is two hours. An ad loaded at time t counts as expired from t + 7,200,001
        // ms.
        return loadTime > 0 && System.currentTimeMillis() - loadTime > 7200_000; // 2hour
    }

    public boolean isReady() {
        // The banner is ready when the AdView has loaded, or when a native ad is held and its isReady()
        // holds.
        if ((adView == null || !loaded) && (nativeAd == null || !nativeAd.isReady())) {
            return false;
        }

        return true;
    }

    public void load() {
        // Starts the walk through the queue. Calling it again continues with the remaining units
        // rather than restarting.
        loadNextUnit();
    }
}
