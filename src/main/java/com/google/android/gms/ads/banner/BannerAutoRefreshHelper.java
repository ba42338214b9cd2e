/*
 * Calls manager.createAd after the watched container has been visible for 45 seconds in total. A
 * ViewVisibilityWatcher tied to the lifecycle reports visibility changes. Visible time is summed
 * into the ad's refreshElapsed across pauses, and the scheduled run is cancelled while hidden.
 * Everything posts on the main looper, and stop detaches from the lifecycle.
 */
package com.google.android.gms.ads.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.util.ViewVisibilityWatcher;

import kotlin.Unit;

public class BannerAutoRefreshHelper implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private long lastResumeTime;
    private final BannerAd ad;

    private final ViewVisibilityWatcher visibilityWatcher;
    private final BannerAdManager manager;

    public BannerAutoRefreshHelper(BannerAd ad, BannerAdManager manager, View view, Lifecycle lifecycle) {
        this.manager = manager;
        this.ad = ad;
        this.view = view;
        visibilityWatcher = new ViewVisibilityWatcher(view, lifecycle,
                this::onVisibilityChanged);
        visibilityWatcher.attachLifecycle();
    }

    private void postRefresh(long delayMillis) {
        // Removing callbacks first keeps at most one refresh scheduled.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayMillis);
    }

    private Unit onVisibilityChanged(Boolean visible) {
        if (visible) {
            resumeRefresh();
        } else {
            pauseRefresh();
        }
        return Unit.INSTANCE;
    }

    private void pauseRefresh() {
        // A pause without a prior resume adds nothing.
        if (lastResumeTime > 0) {
            ad.refreshElapsed += System.currentTimeMillis() - lastResumeTime;
            lastResumeTime = 0L;
        }

        handler.removeCallbacks(this);
    }

    private void resumeRefresh() {
        lastResumeTime = System.currentTimeMillis();
        // refresh once the ad has been visible for 45 seconds in total
        postRefresh(Math.max(45000L - ad.refreshElapsed, 200L));
    }

    public View getView() {
        return view;
    }

    public void stop() {
        view = null;
        handler.removeCallbacks(this);
        visibilityWatcher.detachLifecycle();
    }

    @Override
    public void run() {
        manager.createAd();
    }
}
