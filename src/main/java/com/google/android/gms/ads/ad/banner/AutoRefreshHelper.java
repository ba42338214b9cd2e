package com.google.android.gms.ads.ad.banner;

import android.os.Handler;
import android.os.Looper;

public class AutoRefreshHelper implements Runnable {
    private final Handler c;
    private final NativeBannerAdmob b;
    private final long a;

    /**
     * Create the auto refresh helper.
     *
     * @param bannerAdmob the native banner to refresh
     */
    public AutoRefreshHelper(NativeBannerAdmob bannerAdmob) {
        this.c = new Handler(Looper.getMainLooper());
        this.b = bannerAdmob;
        // The due time is fixed 45 s after the banner's lastLoadTime. For example, lastLoadTime = 1,000,000 ms gives a
        // due time of 1,045,000 ms.
        this.a = bannerAdmob.lastLoadTime + 45000L;
    }

    private void a(long delay) {
        // Removing first keeps at most one pending run.
        c.removeCallbacks(this);
        c.postDelayed(this, delay);
    }

    /**
     * Cancel any future refresh.
     */
    public void b() {
        c.removeCallbacks(this);
    }

    /**
     * Schedule the next refresh.
     */
    public void c() {
        long currentTime = System.currentTimeMillis();
        // An overdue refresh still waits 200 ms, never zero.
        a(Math.max(a - currentTime, 200L));
    }

    @Override
    public void run() {
        this.b.refresh();
    }
}
