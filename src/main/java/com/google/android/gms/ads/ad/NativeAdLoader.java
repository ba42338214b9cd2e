/*
 * Loads a single native ad for one placement by walking a queue of unit ids and stopping at the
 * first unit whose ad can be turned into a view. load() starts loadNext(), which polls the queue
 * and sends each id either to a BannerNativeAd adapter (ids prefixed "amz|") or to an AdLoader
 * request that waits until AdMob is initialized. Success on either path ends in
 * listener.onAdRendered. Every failure stores a code in errorCode and calls loadNext() again, and
 * an exhausted queue reports that code through onAdFailed and destroys the loader. destroy() nulls
 * context, and callbacks that arrive afterwards see that and discard their ad.
 */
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
 * Loads one native ad by trying the units in unitIds in order. Every failure moves on to the next unit
 * until one of them produces a view.
 */
class NativeAdLoader {
    /**
     * Receives rendered views, failures and clicks; every use checks it for null, so it may be
     * absent.
     */
    private final NativeAdListener listener;

    /**
     * Layout resource inflated by buildAdView and also passed to adapter ads' getAdView.
     */
    private final int layoutId;

    /**
     * Decides whether buildAdView insists on a MediaView, which media aspect ratio value is
     * requested, and the inverted last argument given to BannerNativeAd.
     */
    private final boolean withMediaView;

    /**
     * Forwarded both to NativeAdOptions and to the adapter's getAdView.
     */
    private final int adChoicesPlacement;

    /**
     * Key used for analytics, click accounting and the banner adapter's placement.
     */
    private final String placementKey;

    /**
     * Consumed with poll(), so each entry is tried at most once per loader; calling load() again
     * continues from where the chain stopped.
     */
    private final Queue<String> unitIds;

    /**
     * Non-null until destroy(); the load callbacks use null as the sign that the loader was
     * destroyed.
     */
    private Context context;

    /**
     * Ad from the current AdLoader request; replaced for each new request and destroyed on load
     * failure or destroy().
     */
    private NativeAd nativeAd;

    /**
     * Told when a click pushes AdLimitUtils over its limit; may be null.
     */
    private final ClickLimitListener clickLimitListener;
    /**
     * Unit being tried, set by loadNext() and read by every analytics call; null once the queue is
     * exhausted.
     */
    private String currentUnitId;
    /**
     * Set only when an adapter ad reports a successful load; released on its failure, when a
     * different adapter is attached, or on destroy().
     */
    private INativeAd adapterAd;
    /**
     * Holds the last failure code. -100 is reported if unitIds never yields a usable unit.
     */
    private int errorCode = -100;

    /**
     * Only copies the placement key and queue out of position; nothing is requested until load()
     * is called.
     */
    public NativeAdLoader(AdPosition position, Context context, int layoutId, int adChoicesPlacement, boolean mediaView, NativeAdListener listener,
             ClickLimitListener limitListener) {
        this.placementKey = position.getKey();
        this.unitIds = position.toQueue();
        this.context = context;
        this.listener = listener;
        this.layoutId = layoutId;
        this.withMediaView = mediaView;
        this.adChoicesPlacement = adChoicesPlacement;
        this.clickLimitListener = limitListener;
    }

    /**
     * Builds the view for nativeAd. The caller treats a null return as failure 2457.
     */
    private View buildAdView() {
        if (this.nativeAd == null) {
            return null;
        }
        // The NativeAdView exists first so the inflated content can take its layout params, but
        // the content is attached only at the end, after every asset is registered.
        NativeAdView adView = new NativeAdView(this.context);

        View contentView;

        try {
            // An inflation failure returns null, which LoadCallback turns into code 2457 and a
            // move to the next unit.
            contentView = LayoutInflater.from(this.context.getApplicationContext()).inflate(this.layoutId, adView, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (contentView == null) {
            return null;
        }

        // Every asset view is optional: each is looked up by id and used only when present, so a
        // layout may contain any subset of them.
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
            tvTitle.setText(this.nativeAd.getHeadline());
        }
        if (tvContent != null) {
            tvContent.setText(this.nativeAd.getBody());
        }

        // Any view type can act as the call-to-action asset, but its text is set only when it is a
        // TextView.
        if (btnAction instanceof TextView) {
            ((TextView) btnAction).setText(this.nativeAd.getCallToAction());
        }

        try {

            MediaView mediaView = null;
            // With withMediaView set, a media view is required. It is taken from the layout or created inside
            // R.id.adMediaContainer; if neither exists, the whole view is abandoned.
            if (this.withMediaView) {
                mediaView = contentView.findViewById(R.id.adMedia);
                if (mediaView == null) {
                    FrameLayout wrapperView = contentView.findViewById(R.id.adMediaContainer);
                    if (wrapperView == null) {
                        return null;
                    }
                    mediaView = new MediaView(this.context);
                    wrapperView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }

                // Images the SDK later adds inside the media view get adjustViewBounds, so they
                // keep the drawable's aspect ratio instead of stretching to the view's bounds.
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

            // A visible cover image view is hidden here.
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
                NativeAd.Image iconImg = this.nativeAd.getIcon();
                // An ad without an icon drawable hides the icon view instead of leaving it empty.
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

            // setNativeAd runs after all asset views are registered and before contentView is
            // added to adView.
            adView.setNativeAd(this.nativeAd);
            adView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return adView;
        } catch (Exception e) {
            // Any exception while wiring assets abandons the view; the null result becomes code
            // 2457.
            return null;
        }
    }

    /**
     * Releases the current native ad. This does nothing harmful when nativeAd is already null.
     */
    private void releaseNativeAd() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = null;
    }

    private void releaseAdapterAd() {
        if (this.adapterAd != null) {
            this.adapterAd.destroy();
            this.adapterAd = null;
        }
    }

    /**
     * Final failure path: the listener hears first, then destroy() runs, so this loader cannot
     * deliver anything afterwards.
     */
    private void notifyFailed(int errorCode) {
        if (this.listener != null) {
            this.listener.onAdFailed(errorCode);
        }
        this.destroy();
    }

    /**
     * Target of the deferred run queued by loadWhenReady; it calls loadNativeAd without rechecking
     * initialization.
     */
    private void loadDelayed(String unitId) {
        this.loadNativeAd(unitId);
    }

    private void dispatchLoad(String unitId) {
        // units prefixed with "amz|" are loaded as a banner
        if (unitId.startsWith("amz|")) {
            // Drops the four-character prefix, so "amz|abc" yields pid "abc".
            String pid = unitId.substring(4);
            // The last argument is the inverse of withMediaView.
            INativeAd unifiedAd = new BannerNativeAd(AdCool.getContext(), pid, placementKey, !this.withMediaView);
            // The adapter is built with AdCool.getContext(), not with this loader's context.
            this.attachAdapterAd(unifiedAd);
        } else {
            loadWhenReady(unitId);
        }
    }

    private void loadWhenReady(String unitId) {
        // When AdCool.isAdmobInitialized() is false, the load is handed to AdCool.runWhenInitialized and runs later through loadDelayed.
        if (AdCool.isAdmobInitialized()) {
            this.loadNativeAd(unitId);
        } else {
            AdCool.runWhenInitialized(() -> loadDelayed(unitId));
        }
    }

    /**
     * unitId is non-null and non-empty here, because loadNext() filters out both cases before
     * dispatching.
     */
    private void loadNativeAd(final String unitId) {
        // When AdLimitUtils.isLimitReached() holds, no request is made. Code 3412 is recorded and the next unit
        // is tried.
        if (AdLimitUtils.isLimitReached()) {
            AdAnalytics.getInstance().logLoadFailed(placementKey, currentUnitId, 3412);
            this.errorCode = 3412;
            loadNext();
            return;
        }

        // The previous ad is released before a new request replaces nativeAd.
        if (this.nativeAd != null) {
            releaseNativeAd();
        }

        try {
            // A fresh callback per request, serving as both the native-ad listener and the
            // AdListener for that request.
            LoadCallback loadCallback = new LoadCallback();

            AdLoader.Builder builder = new AdLoader.Builder(this.context, unitId);

            builder.forNativeAd(loadCallback).withAdListener(loadCallback);

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false).setRequestMultipleImages(false).setAdChoicesPlacement(adChoicesPlacement).setMediaAspectRatio(this.withMediaView ? 2 : 1).build();

            builder.withNativeAdOptions(adOptions);
            // Load errors reported by the SDK come back through LoadCallback; only exceptions
            // thrown while building or starting the request reach the catch below.
            builder.build().loadAd(new AdRequest.Builder().build());
            // The request is logged only after loadAd returns without throwing.
            AdAnalytics.getInstance().logRequest(this.placementKey, currentUnitId);
        } catch (Exception e) {
            e.printStackTrace();

            // Code 2456 marks a request that could not even be started.
            this.errorCode = 2456;
            loadNext();
        }
    }

    /**
     * Takes the next unit from unitIds, consuming each entry once. Null ends the chain with the last
     * code in errorCode, and empty strings are skipped.
     */
    private void loadNext() {
        currentUnitId = unitIds.poll();
        if (currentUnitId == null) {
            notifyFailed(errorCode);
        } else if (!TextUtils.isEmpty(currentUnitId)) {
            dispatchLoad(currentUnitId);
        } else {
            // Each empty entry adds one nested call, so three consecutive empty strings add three
            // levels before a real id or the end is reached.
            loadNext();
        }
    }

    private void attachAdapterAd(INativeAd unifiedAd) {
        // A different earlier adapter ad is released before the new one starts; the new adapter
        // becomes adapterAd only once it loads.
        if (this.adapterAd != null && this.adapterAd != unifiedAd) {
            releaseAdapterAd();
        }
        unifiedAd.load(new INativeAd.Listener() {
            @Override
            public void onAdLoaded(INativeAd loadedAd) {
                // context is null after destroy(), so a late result is dropped.
                if (NativeAdLoader.this.context == null) {
                    loadedAd.destroy();
                    return;
                }
                NativeAdLoader.this.adapterAd = loadedAd;
                // For BannerNativeAd, getAdView returns the banner itself only after a successful
                // load and ignores layoutId and adChoicesPlacement.
                View adView = loadedAd.getAdView(NativeAdLoader.this.context, NativeAdLoader.this.layoutId, NativeAdLoader.this.adChoicesPlacement);
                if (adView != null) {
                    if (NativeAdLoader.this.listener != null) {
                        NativeAdLoader.this.listener.onAdRendered(adView);
                    }
                } else {
                    NativeAdLoader.this.errorCode = 2457;
                    // Same code 2457 as the native path when no view can be produced.
                    NativeAdLoader.this.loadNext();
                }
            }

            @Override
            public void onAdLoadFailed(INativeAd failedAd) {
                // failedAd is destroyed exactly once: directly when it is not adapterAd, otherwise
                // through releaseAdapterAd below, which also drops any earlier adapter ad.
                if (failedAd != NativeAdLoader.this.adapterAd) {
                    failedAd.destroy();
                }
                NativeAdLoader.this.releaseAdapterAd();
                NativeAdLoader.this.errorCode = 2458;
                NativeAdLoader.this.loadNext();
            }
        });
    }

    /**
     * Destroy the helper and release objects.
     */
    void destroy() {
        // Both ad kinds are released before context is cleared.
        releaseNativeAd();
        this.releaseAdapterAd();
        // Clearing context is what makes pending callbacks ignore their results.
        this.context = null;
    }

    /**
     * Starts or resumes the chain from the current head of unitIds.
     */
    void load() {
        loadNext();
    }

    /**
     * Implemented by callers that must react when a click reaches the limit; only
     * LoadCallback.onAdClicked calls it.
     */
    interface ClickLimitListener {
        /**
         * Called when click limit is reached.
         */
        void onClickLimitReached();
    }

    /**
     * Analytics calls in this callback read currentUnitId at the moment each callback runs.
     */
    private class LoadCallback extends AdListener implements NativeAd.OnNativeAdLoadedListener {
        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            // Analytics run before the context check, so a load that arrives after destroy() is still
            // recorded.
            TaichiUtil.trackNativeAd(nativeAd, NativeAdLoader.this.placementKey);
            AdAnalytics.getInstance().logLoaded(NativeAdLoader.this.placementKey, NativeAdLoader.this.currentUnitId);
            if (NativeAdLoader.this.context == null) {
                nativeAd.destroy();
                return;
            }
            // Stored before buildAdView runs, because buildAdView reads the ad from this field.
            NativeAdLoader.this.nativeAd = nativeAd;
            View nativeAdView = NativeAdLoader.this.buildAdView();
            if (nativeAdView != null) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdRendered(nativeAdView);
                }
            } else {
                NativeAdLoader.this.errorCode = 2457;
                NativeAdLoader.this.loadNext();
            }
        }

        /**
         * Rendering happens in onNativeAdLoaded, so this callback has nothing to do.
         */
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClicked() {
            // Click order: analytics, listener, click counter, limit check, then the AdCool
            // notification.
            AdAnalytics.getInstance().logClicked(NativeAdLoader.this.placementKey, NativeAdLoader.this.currentUnitId);
            if (NativeAdLoader.this.listener != null) {
                NativeAdLoader.this.listener.onAdClicked();
            }

            // clickLimitListener is told only when AdLimitUtils.isLimitReached() is true right after AdLimitUtils.recordClick() runs for
            // this click.
            AdLimitUtils.recordClick();
            if (AdLimitUtils.isLimitReached() && NativeAdLoader.this.clickLimitListener != null) {
                NativeAdLoader.this.clickLimitListener.onClickLimitReached();
            }

            AdCool.getInstance().onAdClicked(AdType.Native, NativeAdLoader.this.placementKey);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Any load failure reported here releases the current ad, logs the SDK code and moves
            // on to the next unit.
            super.onAdFailedToLoad(loadAdError);
            AdAnalytics.getInstance().logLoadFailed(NativeAdLoader.this.placementKey, NativeAdLoader.this.currentUnitId, loadAdError.getCode());
            NativeAdLoader.this.releaseNativeAd();
            // This code is what notifyFailed reports if no later unit succeeds.
            NativeAdLoader.this.errorCode = loadAdError.getCode();
            NativeAdLoader.this.loadNext();
        }

        @Override
        public void onAdImpression() {
            // Impressions are logged under the unit that is current when the impression arrives.
            super.onAdImpression();
            AdAnalytics.getInstance().logImpression(NativeAdLoader.this.placementKey, NativeAdLoader.this.currentUnitId);
        }
    }
}
