package com.google.android.gms.ads.open;

import android.app.Activity;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.full.FullScreenAdManager;

/**
 * The app-open ad: shown when the app comes to front, from the splash full-screen ad manager.
 */
public class AppOpenAd {
    private static final AppOpenAd instance = new AppOpenAd();
    private static AppOpenAdEventListener eventListener;

    /** When an app-open ad was last shown (ms since the epoch), 0 if never. */
    public static long lastShownTime;

    private boolean showing;

    private AppOpenAd() {
    }

    public static AppOpenAd getInstance() {
        return instance;
    }

    /** Sets the listener told of app-open ad events. */
    public static void setEventListener(AppOpenAdEventListener listener) {
        eventListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the ad if one is ready and allowed; the listener is told once it has closed, or at once
     * when nothing was shown.
     */
    public void show(Activity activity, OnShowAdCompleteListener listener) {
        if (AdCool.isPro() || showing) {
            listener.M1();
            return;
        }
        FullScreenAdManager manager = FullScreenAdManager.getHighInstance();
        showing = manager.showAdWithDismissListener(activity, () -> {
            showing = false;
            listener.M1();
        });
        if (showing) {
            lastShownTime = System.currentTimeMillis();
        }
    }
}
