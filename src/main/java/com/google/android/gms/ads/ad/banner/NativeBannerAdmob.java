package com.google.android.gms.ads.ad.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdWrapper;
import com.google.android.gms.ads.ad.NativeAdListener;
import com.milelia.screenrecorder.R;
import com.google.android.gms.ads.util.AppInFrontChecker;
import com.google.android.gms.ads.util.UIUtils;
import com.google.android.gms.ads.widget.AdView;

/**
 * Shows the wrapper and, on refresh, loads a replacement into pending. The replacement is swapped in only
 * once it is ready.
 */
public class NativeBannerAdmob implements NativeAdListener {
    private final String adUnitId;
    private final NativeAdListener pendingListener;
    private BaseNativeAdWrapper wrapper;
    private PendingNativeBanner pending;
    private boolean destroyed;
    private Listener listener;
    /**
     * Time in ms of the last load or swap. AutoRefreshHelper schedules the next refresh 45 s after
     * it.
     */
    long lastLoadTime;

    /**
     * Create a native banner ad with the given id.
     *
     * @param context    a context.
     * @param adUnitId   the ad unit id.
     */
    public NativeBannerAdmob(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        this.wrapper = new BaseNativeAdWrapper(AdPosition.forId(adUnitId), false, R.layout.ad_native_banner);
        this.wrapper.setListener(this);
        // Listener for the pending ad. A failure drops the pending ad and reports through onAdFailed(int);
        // a success tries to promote it.
        this.pendingListener = new NativeAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                NativeBannerAdmob.this.pending.destroy();
                NativeBannerAdmob.this.pending = null;
                NativeBannerAdmob.this.onAdFailed(errorCode);
            }

            @Override
            public void onAdRendered(View adView) {
                NativeBannerAdmob.this.promotePending();
            }

            @Override
            public void onAdClicked() {
                NativeBannerAdmob.this.onAdClicked();
            }
        };
    }

    private void promotePending() {
        // promote the pending ad only if it's ready
        if (pending == null) {
            return;
        }

        final BaseNativeAdWrapper candidate = pending.getWrapper();
        if (candidate == null) {
            return;
        }

        if (!candidate.isReady()) {
            return;
        }

        // pending is cleared first, so the next refresh starts a new pending ad.
        pending = null;
        candidate.setListener(this);
        // getParentView() reads the parent from the current wrapper, so it must be taken before wrapper is replaced.
        ViewGroup adParent = (ViewGroup) getParentView();
        if (wrapper != candidate) {
            // The old wrapper is released only if it is not the one being promoted.
            wrapper.destroy(false);
        }
        wrapper = candidate;
        lastLoadTime = System.currentTimeMillis();
        if (adParent != null) {
            // The new view goes into the same parent the old one was in.
            displayIn(adParent);
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        if (listener != null) {
            listener.onAdLoadFailed(this);
        }
    }

    @Override
    public void onAdRendered(View adView) {
        // Restarts the 45 s refresh countdown from this load.
        lastLoadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /**
     * Attach the ad view to the parent.
     *
     * @param parent The parent view of the ad view.
     */
    public void displayIn(ViewGroup parent) {
        // Add auto refresh support
        final View adView = wrapper.getAdView();
        if (adView != null) {
            // Only a layout containing the R.id.adBannerView AdView gets a refresh helper.
            AdView banner = adView.findViewById(R.id.adBannerView);
            if (banner != null) {
                banner.setAutoRefreshHelper(new AutoRefreshHelper(this));
            }
        }
        UIUtils.detachView(adView);
        // Call only once wrapper has a view; ViewGroup.addView rejects a null child.
        parent.addView(adView);
    }

    /**
     * Destroy this native ad banner.
     */
    public void destroy() {
        this.wrapper.destroy(true);
        if (pending != null) {
            pending.destroy();
        }
        pending = null;
        // Once destroyed is set, isReady() returns false and refresh() stops refreshing.
        destroyed = true;
    }

    /**
     * Return the parent of the ad view.
     * <p>
     * The same as the parent passed to {@link #displayIn(ViewGroup)}
     */
    public ViewParent getParentView() {
        return wrapper.getAdView() != null ? wrapper.getAdView().getParent() : null;
    }

    /**
     * Whether the banner is ready to be shown.
     */
    public boolean isReady() {
        return !destroyed && wrapper.isReady();
    }

    /**
     * Set a listener and start loading the ad.
     *
     * @param listener a listener for any state change of this native ad banner
     */
    public void load(Listener listener) {
        this.listener = listener;
        this.wrapper.load();
    }

    /**
     * Refresh the native banner ad.
     * <p>
     * The refresh only runs while the app is in front.
     */
    void refresh() {
        if (destroyed) {
            return;
        }

        // Refresh runs only while AppInFrontChecker.isAppInFront() is true.
        if (!AppInFrontChecker.isAppInFront()) {
            return;
        }

        if (pending != null) {
            // clean up the pending ad if load time is too long
            long now = System.currentTimeMillis();
            // A pending ad older than 45 s is dropped and replaced; a younger one is left to
            // finish. For example, one created 50,000 ms ago is discarded.
            if (now - pending.createdTime > 45000L) {
                pending.destroy();
            } else {
                return;
            }
        }

        pending = new PendingNativeBanner(adUnitId);
        pending.load(pendingListener);
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public interface Listener {
        /**
         * Called when an ad is clicked.
         *
         * @param ad the banner
         */
        void onAdClicked(NativeBannerAdmob ad);

        /**
         * Called when an ad is loaded.
         *
         * @param ad the banner
         */
        void onAdLoaded(NativeBannerAdmob ad);

        /**
         * Called when an ad failed to load.
         *
         * @param ad the banner
         */
        void onAdLoadFailed(NativeBannerAdmob ad);
    }
}
