package com.google.android.gms.ads.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.adapter.INativeAd;
import com.google.android.gms.ads.ad.banner.BannerNativeAd;
import com.milelia.screenrecorder.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.TaichiUtil;

import java.util.Queue;

/**
 * Loads one native ad by trying the units in f in order. Every failure moves on to the next unit
 * until one of them produces a view.
 */
class c {
    private final NativeAdListener a;

    private final int b;

    private final boolean d;

    private final int c_3;

    private final String k;

    private final Queue<String> f;

    private Context g;

    private NativeAd h;

    private final d l;
    private String j;
    private INativeAd i;
    /**
     * Holds the last failure code. -100 is reported if f never yields a usable unit.
     */
    private int e = -100;

    public c(AdPosition position, Context context, int layoutId, int adChoicesPlacement, boolean mediaView, NativeAdListener listener,
             d limitListener) {
        this.k = position.getKey();
        this.f = position.toQueue();
        this.g = context;
        this.a = listener;
        this.b = layoutId;
        this.d = mediaView;
        this.c_3 = adChoicesPlacement;
        this.l = limitListener;
    }

    /**
     * Builds the view for h. The caller treats a null return as failure 2457.
     */
    private View A() {
        if (this.h == null) {
            return null;
        }
        NativeAdView adView = new NativeAdView(this.g);

        View contentView;

        try {
            // Inflated against adView to get its layout params, but not attached yet. It is added
            // only after the asset views are bound.
            contentView = LayoutInflater.from(this.g.getApplicationContext()).inflate(this.b, adView, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (contentView == null) {
            return null;
        }

        TextView tvTitle = contentView.findViewById(R.id.adHeadline);
        TextView tvContent = contentView.findViewById(R.id.adBody);
        View btnAction = contentView.findViewById(R.id.adCallToAction);
        ImageView iconImageView = contentView.findViewById(R.id.adIcon);
        ImageView coverImageView = contentView.findViewById(R.id.adCover);
        ImageView adChoicesImageView = contentView.findViewById(R.id.adChoices);

        if (adChoicesImageView != null) {
            adChoicesImageView.setVisibility(View.VISIBLE);
        }

        if (tvTitle != null) {
            tvTitle.setText(this.h.getHeadline());
        }
        if (tvContent != null) {
            tvContent.setText(this.h.getBody());
        }

        if (btnAction instanceof TextView) {
            ((TextView) btnAction).setText(this.h.getCallToAction());
        }

        try {

            MediaView mediaView = null;
            // With d set, a media view is required. It is taken from the layout or created inside
            // R.id.adMediaContainer; if neither exists, the whole view is abandoned.
            if (this.d) {
                mediaView = contentView.findViewById(R.id.adMedia);
                if (mediaView == null) {
                    FrameLayout wrapperView = contentView.findViewById(R.id.adMediaContainer);
                    if (wrapperView == null) {
                        return null;
                    }
                    mediaView = new MediaView(this.g);
                    wrapperView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }

                // Images added to the media view get adjustViewBounds, so they keep their aspect
                // ratio under a WRAP_CONTENT height.
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ((ImageView) child).setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });

                adView.setMediaView(mediaView);
            }

            if (coverImageView != null && coverImageView.getVisibility() == View.VISIBLE) {
                coverImageView.setVisibility(View.GONE);
            }

            if (tvTitle != null) {
                adView.setHeadlineView(tvTitle);
            }
            if (tvContent != null) {
                adView.setBodyView(tvContent);
            }
            if (iconImageView != null) {
                adView.setIconView(iconImageView);
                NativeAd.Image iconImg = this.h.getIcon();
                // The icon view is hidden when the ad has no icon or the icon has no drawable.
                if (iconImg == null || iconImg.getDrawable() == null) {
                    iconImageView.setVisibility(View.GONE);
                } else {
                    iconImageView.setImageDrawable(iconImg.getDrawable());
                }
            }
            if (mediaView != null) {
                adView.setCallToActionView(mediaView);
            }
            if (tvTitle != null) {
                adView.setCallToActionView(tvTitle);
            }
            if (tvContent != null) {
                adView.setCallToActionView(tvContent);
            }
            if (iconImageView != null) {
                adView.setCallToActionView(iconImageView);
            }
            if (btnAction != null) {
                adView.setCallToActionView(btnAction);
            }

            // Called after the asset views are registered, so they are bound to this ad.
            adView.setNativeAd(this.h);
            adView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return adView;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Releases the current native ad. This does nothing harmful when h is already null.
     */
    private void q() {
        if (this.h != null) {
            this.h.destroy();
        }
        this.h = null;
    }

    private void r() {
        if (this.i != null) {
            this.i.destroy();
            this.i = null;
        }
    }

    /**
     * Reports the final failure and then tears everything down. Later callbacks then see a null
     * context and do nothing.
     */
    private void s(int errorCode) {
        if (this.a != null) {
            this.a.onAdFailed(errorCode);
        }
        this.p();
    }

    private void t(String unitId) {
        this.x(unitId);
    }

    private void v(String unitId) {
        // units prefixed with "amz|" are loaded as a banner
        if (unitId.startsWith("amz|")) {
            // Strips the four-character prefix, so "amz|X" loads unit "X".
            String pid = unitId.substring(4);
            // The last argument is the inverse of d.
            INativeAd unifiedAd = new BannerNativeAd(AdCool.getContext(), pid, k, !this.d);
            this.z(unifiedAd);
        } else {
            w(unitId);
        }
    }

    private void w(String unitId) {
        // When AdCool.isAdmobInitialized() is false, the load is handed to AdCool.n and runs later through t.
        if (AdCool.isAdmobInitialized()) {
            this.x(unitId);
        } else {
            AdCool.runWhenInitialized(() -> t(unitId));
        }
    }

    private void x(final String unitId) {
        // When AdLimitUtils.isLimitReached() holds, no request is made. Code 3412 is recorded and the next unit
        // is tried.
        if (AdLimitUtils.isLimitReached()) {
            AdAnalytics.getInstance().logLoadFailed(k, j, 3412);
            this.e = 3412;
            y();
            return;
        }

        // The previous ad is released before a new request replaces h.
        if (this.h != null) {
            q();
        }

        try {
            // One listener object receives both the loaded ad and the load and click events for
            // this request.
            c_2 loadCallback = new c_2();

            AdLoader.Builder builder = new AdLoader.Builder(this.g, unitId);

            builder.forNativeAd(loadCallback).withAdListener(loadCallback);

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false).setRequestMultipleImages(false).setAdChoicesPlacement(c_3).setMediaAspectRatio(this.d ? 2 : 1).build();

            builder.withNativeAdOptions(adOptions);
            builder.build().loadAd(new AdRequest.Builder().build());
            AdAnalytics.getInstance().logRequest(this.k, j);
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception while building or starting the request counts as failure 2456.
            this.e = 2456;
            y();
        }
    }

    /**
     * Takes the next unit from f, consuming each entry once. Null ends the chain with the last
     * code in e, and empty strings are skipped.
     */
    private void y() {
        j = f.poll();
        if (j == null) {
            s(e);
        } else if (!TextUtils.isEmpty(j)) {
            v(j);
        } else {
            // Recursion depth grows by one for each consecutive empty entry.
            y();
        }
    }

    private void z(INativeAd unifiedAd) {
        // A different, previously held ad is destroyed before the new one takes over.
        if (this.i != null && this.i != unifiedAd) {
            r();
        }
        unifiedAd.a(new INativeAd.Listener() {
            @Override
            public void a(INativeAd loadedAd) {
                // g is null after p(), so a late result is dropped.
                if (c.this.g == null) {
                    loadedAd.destroy();
                    return;
                }
                c.this.i = loadedAd;
                View adView = loadedAd.b(c.this.g, c.this.b, c.this.c_3);
                if (adView != null) {
                    if (c.this.a != null) {
                        c.this.a.onAdRendered(adView);
                    }
                } else {
                    // The ad loaded but produced no view. This counts as failure 2457 and the next
                    // unit is tried.
                    c.this.e = 2457;
                    c.this.y();
                }
            }

            @Override
            public void b(INativeAd failedAd) {
                if (failedAd != c.this.i) {
                    failedAd.destroy();
                }
                c.this.r();
                c.this.e = 2458;
                c.this.y();
            }
        });
    }

    /**
     * Destroy the helper and release objects.
     */
    void p() {
        q();
        this.r();
        // Clearing g is what makes pending callbacks ignore their results.
        this.g = null;
    }

    /**
     * Starts or resumes the chain from the current head of f.
     */
    void u() {
        y();
    }

    interface d {
        /**
         * Called when click limit is reached.
         */
        void a();
    }

    private class c_2 extends AdListener implements NativeAd.OnNativeAdLoadedListener {
        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            // Analytics run before the g check, so a load that arrives after p() is still
            // recorded.
            TaichiUtil.trackNativeAd(nativeAd, c.this.k);
            AdAnalytics.getInstance().logLoaded(c.this.k, c.this.j);
            if (c.this.g == null) {
                nativeAd.destroy();
                return;
            }
            c.this.h = nativeAd;
            View nativeAdView = c.this.A();
            if (nativeAdView != null) {
                if (c.this.a != null) {
                    c.this.a.onAdRendered(nativeAdView);
                }
            } else {
                c.this.e = 2457;
                c.this.y();
            }
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClicked() {
            AdAnalytics.getInstance().logClicked(c.this.k, c.this.j);
            if (c.this.a != null) {
                c.this.a.onAdClicked();
            }

            // l is told only when AdLimitUtils.isLimitReached() is true right after AdLimitUtils.recordClick() runs for
            // this click.
            AdLimitUtils.recordClick();
            if (AdLimitUtils.isLimitReached() && c.this.l != null) {
                c.this.l.a();
            }

            AdCool.getInstance().onAdClicked(AdType.Native, c.this.k);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            AdAnalytics.getInstance().logLoadFailed(c.this.k, c.this.j, loadAdError.getCode());
            c.this.q();
            // This code is what s reports if no later unit succeeds.
            c.this.e = loadAdError.getCode();
            c.this.y();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            AdAnalytics.getInstance().logImpression(c.this.k, c.this.j);
        }
    }
}
