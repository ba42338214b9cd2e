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
    private final String c;
    private final String d;
    private AdView a;
    private boolean b;

    /**
     * If construction throws, a stays null and every later load reports failure -100.
     */
    public BannerNativeAd(Context context, String adUnitId, String position, boolean adaptive) {
        this.c = adUnitId;
        this.d = position;
        try {
            a = new AdView(context);
            a.setAdUnitId(adUnitId);
            // adaptive picks the size from BannerAdManager; otherwise AdSize.MEDIUM_RECTANGLE is used.
            AdSize adSize = adaptive ? BannerUtils.getAdSize(context) : AdSize.MEDIUM_RECTANGLE;
            a.setAdSize(adSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void h(Listener adListener) {
        j(adListener);
    }

    private void i(Listener adListener) {
        // Same deferral as in NativeAdLoader: when AdCool.isAdmobInitialized() is false, loading waits for AdCool.runWhenInitialized.
        if (AdCool.isAdmobInitialized()) {
            j(adListener);
        } else {
            AdCool.runWhenInitialized(() -> h(adListener));
        }
    }

    private void j(Listener adListener) {
        if (a == null) {
            AdAnalytics.getInstance().logLoadFailed(d, c, -100);
            adListener.onAdLoadFailed(this);
            return;
        }

        // When AdLimitUtils.isLimitReached() holds, no request is made and failure 3412 is reported.
        if (AdLimitUtils.isLimitReached()) {
            AdAnalytics.getInstance().logLoadFailed(d, c, 3412);
            adListener.onAdLoadFailed(this);
            return;
        }

        try {
            a.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    TaichiUtil.trackBannerAd(BannerNativeAd.this.a, BannerNativeAd.this.d);
                    AdAnalytics.getInstance().logLoaded(BannerNativeAd.this.d, BannerNativeAd.this.c);
                    // b is set only here, so getAdView() hands out the view only after a successful load.
                    BannerNativeAd.this.b = true;
                    BannerNativeAd.this.a.setTag(R.id.adLoadedTag, true);
                    adListener.onAdLoaded(BannerNativeAd.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdAnalytics.getInstance().logLoadFailed(BannerNativeAd.this.d, BannerNativeAd.this.c, adError.getCode());
                    // A failed reload clears b, so the view is no longer returned.
                    BannerNativeAd.this.b = false;
                    adListener.onAdLoadFailed(BannerNativeAd.this);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdAnalytics.getInstance().logImpression(BannerNativeAd.this.d, BannerNativeAd.this.c);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdAnalytics.getInstance().logClicked(BannerNativeAd.this.d, BannerNativeAd.this.c);
                    AdLimitUtils.recordClick();
                    AdCool.getInstance().onAdClicked(AdType.Banner, BannerNativeAd.this.d);
                }
            });

            final AdRequest request = new AdRequest.Builder().build();
            a.loadAd(request);
            AdAnalytics.getInstance().logRequest(d, c);
        } catch (Exception e) {
            e.printStackTrace();
            // The listener hears the failure before code 2456 is recorded.
            adListener.onAdLoadFailed(this);
            AdAnalytics.getInstance().logLoadFailed(d, c, 2456);
        }
    }

    @Override
    public void load(Listener listener) {
        i(listener);
    }

    @Override
    public View getAdView(Context context, int resId, int chId) {
        // The context and ids are ignored. This returns null before a load, after a failure, or
        // after destroy.
        return b ? a : null;
    }

    @Override
    public void destroy() {
        // After destroy, a second call does nothing.
        if (a != null) {
            a.destroy();
            a = null;
        }
    }
}
