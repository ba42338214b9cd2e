/*
 * Wraps an AdMob banner AdView behind INativeAd so NativeAdLoader can treat it like a native ad.
 * The constructor builds and sizes the view, and load() waits for AdMob initialization before
 * attaching an AdListener and requesting an ad. Results go to the INativeAd.Listener, and the
 * loaded flag decides whether getAdView hands out the view. After destroy(), adView is null, so a
 * later load reports failure -100 and getAdView returns null.
 */
package com.google.android.gms.ads.ad.banner;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.adapter.INativeAd;
import com.milelia.screenrecorder.R;
import com.google.android.gms.ads.banner.BannerUtils;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.TaichiUtil;

public class BannerNativeAd implements INativeAd {
    private final String adUnitId;
    private final String placementKey;
    /**
     * Null when construction failed or after destroy(); loadBanner reports -100 in either case.
     */
    private AdView adView;
    /**
     * True only after a successful load until a later load fails; destroy() leaves it as is, but
     * getAdView then returns null because adView is null.
     */
    private boolean loaded;

    /**
     * If construction throws, adView stays null and every later load reports failure -100.
     */
    public BannerNativeAd(Context context, String adUnitId, String position, boolean adaptive) {
        this.adUnitId = adUnitId;
        this.placementKey = position;
        try {
            // An exception here leaves adView null or only partly configured; the constructor
            // itself never throws.
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            // adaptive picks the size from BannerAdManager; otherwise AdSize.MEDIUM_RECTANGLE is used.
            AdSize adSize = adaptive ? BannerUtils.getAdSize(context) : AdSize.MEDIUM_RECTANGLE;
            adView.setAdSize(adSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deferred entry queued by loadWhenReady; it calls loadBanner directly.
     */
    private void loadDelayed(Listener adListener) {
        loadBanner(adListener);
    }

    private void loadWhenReady(Listener adListener) {
        // Same deferral as in NativeAdLoader: when AdCool.isAdmobInitialized() is false, loading waits for AdCool.runWhenInitialized.
        if (AdCool.isAdmobInitialized()) {
            loadBanner(adListener);
        } else {
            AdCool.runWhenInitialized(() -> loadDelayed(adListener));
        }
    }

    private void loadBanner(Listener adListener) {
        // Failures found before a request is made call the listener synchronously, before load()
        // returns.
        if (adView == null) {
            AdAnalytics.getInstance().logLoadFailed(placementKey, adUnitId, -100);
            adListener.onAdLoadFailed(this);
            return;
        }

        // When AdLimitUtils.isLimitReached() holds, no request is made and failure 3412 is reported.
        if (AdLimitUtils.isLimitReached()) {
            AdAnalytics.getInstance().logLoadFailed(placementKey, adUnitId, 3412);
            adListener.onAdLoadFailed(this);
            return;
        }

        try {
            // Each load installs a new AdListener on the same AdView, so results go to the
            // listener passed to the most recent load.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    TaichiUtil.trackBannerAd(BannerNativeAd.this.adView, BannerNativeAd.this.placementKey);
                    AdAnalytics.getInstance().logLoaded(BannerNativeAd.this.placementKey, BannerNativeAd.this.adUnitId);
                    // loaded is set only here, so getAdView() hands out the view only after a successful load.
                    BannerNativeAd.this.loaded = true;
                    // The view also carries R.id.adLoadedTag set to true, for code that inspects
                    // the AdView itself.
                    BannerNativeAd.this.adView.setTag(R.id.adLoadedTag, true);
                    adListener.onAdLoaded(BannerNativeAd.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdAnalytics.getInstance().logLoadFailed(BannerNativeAd.this.placementKey, BannerNativeAd.this.adUnitId, adError.getCode());
                    // A failed reload clears loaded, so the view is no longer returned.
                    BannerNativeAd.this.loaded = false;
                    adListener.onAdLoadFailed(BannerNativeAd.this);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdAnalytics.getInstance().logImpression(BannerNativeAd.this.placementKey, BannerNativeAd.this.adUnitId);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdAnalytics.getInstance().logClicked(BannerNativeAd.this.placementKey, BannerNativeAd.this.adUnitId);
                    // Clicks are counted toward the limit here, but no click-limit listener is
                    // told.
                    AdLimitUtils.recordClick();
                    AdCool.getInstance().onAdClicked(AdType.Banner, BannerNativeAd.this.placementKey);
                }
            });

            final AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
            AdAnalytics.getInstance().logRequest(placementKey, adUnitId);
        } catch (Exception e) {
            // The listener hears about the failure before code 2456 is logged.
            e.printStackTrace();
            adListener.onAdLoadFailed(this);
            AdAnalytics.getInstance().logLoadFailed(placementKey, adUnitId, 2456);
        }
    }

    @Override
    public void load(Listener listener) {
        loadWhenReady(listener);
    }

    @Override
    public View getAdView(Context context, int resId, int chId) {
        // resId and chId are ignored; the banner view itself is the ad view.
        return loaded ? adView : null;
    }

    @Override
    public void destroy() {
        // A second call finds adView null and does nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
