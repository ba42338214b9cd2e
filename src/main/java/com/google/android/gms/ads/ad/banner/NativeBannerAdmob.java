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
 * Shows wrapper a and, on refresh, loads a replacement into f. The replacement is swapped in only
 * once it is ready.
 */
public class NativeBannerAdmob implements NativeAdListener {
    private final String b;
    private final NativeAdListener g;
    private BaseNativeAdWrapper a;
    private a f;
    private boolean e;
    private Listener d;
    /**
     * Time in ms of the last load or swap. AutoRefreshHelper schedules the next refresh 45 s after
     * it.
     */
    long c;

    /**
     * Create a native banner ad with the given id.
     *
     * @param context    a context.
     * @param adUnitId   the ad unit id.
     */
    public NativeBannerAdmob(Context context, String adUnitId) {
        this.b = adUnitId;
        this.a = new BaseNativeAdWrapper(AdPosition.forId(adUnitId), false, R.layout.ad_native_banner);
        this.a.setListener(this);
        // Listener for the pending ad. A failure drops the pending ad and reports through a(int);
        // a success tries to promote it.
        this.g = new NativeAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                NativeBannerAdmob.this.f.a();
                NativeBannerAdmob.this.f = null;
                NativeBannerAdmob.this.onAdFailed(errorCode);
            }

            @Override
            public void onAdRendered(View adView) {
                NativeBannerAdmob.this.l();
            }

            @Override
            public void onAdClicked() {
                NativeBannerAdmob.this.onAdClicked();
            }
        };
    }

    private void l() {
        // promote the pending ad only if it's ready
        if (f == null) {
            return;
        }

        final BaseNativeAdWrapper candidate = f.b();
        if (candidate == null) {
            return;
        }

        if (!candidate.isReady()) {
            return;
        }

        // f is cleared first, so the next refresh starts a new pending ad.
        f = null;
        candidate.setListener(this);
        // h() reads the parent from the current a, so it must be taken before a is replaced.
        ViewGroup adParent = (ViewGroup) h();
        if (a != candidate) {
            // The old wrapper is released only if it is not the one being promoted.
            a.destroy(false);
        }
        a = candidate;
        c = System.currentTimeMillis();
        if (adParent != null) {
            // The new view goes into the same parent the old one was in.
            f(adParent);
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        if (d != null) {
            d.c(this);
        }
    }

    @Override
    public void onAdRendered(View adView) {
        // Restarts the 45 s refresh countdown from this load.
        c = System.currentTimeMillis();
        if (d != null) {
            d.b(this);
        }
    }

    /**
     * Attach the ad view to the parent.
     *
     * @param parent The parent view of the ad view.
     */
    public void f(ViewGroup parent) {
        // Add auto refresh support
        final View adView = a.getAdView();
        if (adView != null) {
            // Only a layout containing the R.id.adBannerView AdView gets a refresh helper.
            AdView banner = adView.findViewById(R.id.adBannerView);
            if (banner != null) {
                banner.setAutoRefreshHelper(new AutoRefreshHelper(this));
            }
        }
        UIUtils.detachView(adView);
        // Call only once a has a view; ViewGroup.addView rejects a null child.
        parent.addView(adView);
    }

    /**
     * Destroy this native ad banner.
     */
    public void g() {
        this.a.destroy(true);
        if (f != null) {
            f.a();
        }
        f = null;
        // Once e is set, i() returns false and k() stops refreshing.
        e = true;
    }

    /**
     * Return the parent of the ad view.
     * <p>
     * The same as the parent passed to {@link #f(ViewGroup)}
     */
    public ViewParent h() {
        return a.getAdView() != null ? a.getAdView().getParent() : null;
    }

    /**
     * Whether the banner is ready to be shown.
     */
    public boolean i() {
        return !e && a.isReady();
    }

    /**
     * Set a listener and start loading the ad.
     *
     * @param listener a listener for any state change of this native ad banner
     */
    public void j(Listener listener) {
        this.d = listener;
        this.a.load();
    }

    /**
     * Refresh the native banner ad.
     * <p>
     * The refresh only runs while the app is in front.
     */
    void k() {
        if (e) {
            return;
        }

        // Refresh runs only while AppInFrontChecker.isAppInFront() is true.
        if (!AppInFrontChecker.isAppInFront()) {
            return;
        }

        if (f != null) {
            // clean up the pending ad if load time is too long
            long now = System.currentTimeMillis();
            // A pending ad older than 45 s is dropped and replaced; a younger one is left to
            // finish. For example, one created 50,000 ms ago is discarded.
            if (now - f.b > 45000L) {
                f.a();
            } else {
                return;
            }
        }

        f = new a(b);
        f.c(g);
    }

    @Override
    public void onAdClicked() {
        if (d != null) {
            d.a(this);
        }
    }

    public interface Listener {
        /**
         * Called when an ad is clicked.
         *
         * @param ad the banner
         */
        void a(NativeBannerAdmob ad);

        /**
         * Called when an ad is loaded.
         *
         * @param ad the banner
         */
        void b(NativeBannerAdmob ad);

        /**
         * Called when an ad failed to load.
         *
         * @param ad the banner
         */
        void c(NativeBannerAdmob ad);
    }
}
