/*
 * Hosts a native full-screen ad taken from the launching intent, builds its view from a layout,
 * and relays show, failure and dismissal to the wrapper's FullScreenContentCallback, the one
 * FullScreenAd installs. The dismissed flag stops onDestroy from sending a second report after a
 * failure or close has already been reported. Subclasses can change the layout, close handling,
 * wrapping and click hook, and assigning activityClass makes FullScreenAd.show launch the
 * subclass.
 */
package com.google.android.gms.ads.ad.full;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ad.nativead.AdmobNativeFullAd;
import com.milelia.screenrecorder.R;
import com.google.android.gms.ads.open.ISplashActivity;

import unnamed.HostActivity;

public class InterstitialAdActivity extends HostActivity implements ISplashActivity {
    public static Class<? extends InterstitialAdActivity> activityClass = InterstitialAdActivity.class;
    private AdmobNativeFullAd nativeAd;
    private boolean dismissed;

    /**
     * The isFinishing check keeps repeated close clicks from reporting dismissal more than once.
     */
    private void dismissAndFinish() {
        if (!isFinishing()) {
            notifyDismissed();
            finish();
        }
    }

    // Back navigation is blocked while the ad is on screen
    @Override
    public void onBackPressed() {
    }

    private void onCloseClicked(View view) {
        onCloseRequested();
    }

    private void notifyDismissed() {
        // Set before the callback so onDestroy will not report the dismissal again.
        dismissed = true;
        FullScreenContentCallback callback = nativeAd.getFullScreenCallback();
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    private void notifyShowFailed(int errorCode) {
        // Failure also counts as the final report. 2542 is used when the wrapper is not loaded,
        // 2543 when no view was built.
        dismissed = true;
        FullScreenContentCallback callback = nativeAd.getFullScreenCallback();
        if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(errorCode, "", ""));
        }
    }

    private void notifyShown() {
        // Show is reported before impression. FullScreenAd's native callback ignores the
        // impression.
        FullScreenContentCallback callback = nativeAd.getFullScreenCallback();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }

    protected int getLayoutId() {
        return R.layout.interstitial_native_ad;
    }

    protected void onReady() {
    }

    protected void onAdViewed() {
        notifyShown();
    }

    protected void onCloseRequested() {
        dismissAndFinish();
    }

    protected void bindCloseButton(View view) {
        // The layout must contain a view with id close.
        view.findViewById(R.id.close).setOnClickListener(view1 -> onCloseClicked(view1));
    }

    protected View wrapInLayout(View view) {
        FrameLayout container = new FrameLayout(this);
        // -1 is MATCH_PARENT for both sizes. The background -1 is opaque white.
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        container.setBackgroundColor(-1);
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAd = AdmobNativeFullAd.getAdFromIntent(getIntent());
        // Without an ad, the activity finishes with no callback. onDestroy also skips reporting
        // because nativeAd is null.
        if (nativeAd == null) {
            finish();
            return;
        }
        if (!nativeAd.isLoaded()) {
            notifyShowFailed(2542);
            finish();
            return;
        }
        View root = null;
        // An exception while building the view is handled the same as a null view.
        try {
            root = nativeAd.createAdView(getLayoutId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root == null) {
            notifyShowFailed(2543);
            finish();
            return;
        }
        bindCloseButton(root);
        nativeAd.setClickListener(this::onReady);
        setContentView(wrapInLayout(root));
        onAdViewed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an activity destroyed without using the close button, so the wrapper still learns
        // of the dismissal.
        if (!dismissed && nativeAd != null) {
            notifyDismissed();
        }
        AdmobNativeFullAd.removeAdFromIntent(getIntent());
        nativeAd = null;
    }
}
