package com.google.android.gms.ads.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * One app-open ad, loaded once and shown once. This build has no app-open ad network: a load ends
 * in "no fill" (the listener's onLoadFailed()), so nothing is ever cached and show() completes at once.
 */
public class SingleNoCacheAppOpenAd {

    /** Loads the ad for the given activity and tag; the listener is told on the main thread. */
    public void load(Activity activity, AppOpenLoadListener listener, String adTag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLoadFailed();
            }
        });
    }

    /** Shows the ad; the listener is told once it is closed, or at once when it could not show. */
    public void show(Activity activity, OnShowAdCompleteListener listener) {
        SimpleAdOpenAdCache.getInstance().remove(this);
        listener.M1();
    }
}
