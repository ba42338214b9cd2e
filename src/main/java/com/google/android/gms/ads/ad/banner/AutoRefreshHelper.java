package com.google.android.gms.ads.ad.banner;

import android.os.Handler;
import android.os.Looper;

public class AutoRefreshHelper implements Runnable {
    private final Handler handler;
    private final NativeBannerAdmob banner;
    private final long dueTime;

    /**
     * Create the auto refresh helper.
     *
     * @param bannerAdmob the native banner to refresh
     */
    public AutoRefreshHelper(NativeBannerAdmob bannerAdmob) {
        this.handler = new Handler(Looper.getMainLooper());
        this.banner = bannerAdmob;
        // The due time is fixed 45 s after the banner's lastLoadTime. For example, lastLoadTime = 1,000,000 ms gives a
        // due time of 1,045,000 ms.
        this.dueTime = bannerAdmob.lastLoadTime + 45000L;
    }

    private void postRefresh(long delay) {
        // Removing first keeps at most one pending run.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delay);
    }

    /**
     * Cancel any future refresh.
     */
    public void cancel() {
        handler.removeCallbacks(this);
    }

    /**
     * Schedule the next refresh.
     */
    public void schedule() {
        long currentTime = System.currentTimeMillis();
        // An overdue refresh still waits 200 ms, never zero.
        postRefresh(Math.max(dueTime - currentTime, 200L));
    }

    @Override
    public void run() {
        this.banner.refresh();
    }
}
