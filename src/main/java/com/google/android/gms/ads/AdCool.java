/*
 * Holds process-wide ad settings in one instance created at class load. init stores the
 * application context, the pro checker, remote config and analytics, creates a main-thread
 * Handler, and starts the foreground checker and server data. Other ad classes read these through
 * the static getters and schedule or cancel work through postDelayed, removeCallbacks and
 * runOnMainThread. Click and paid events go through optional global listeners. init must run
 * before any scheduling method, because mainHandler stays null until then.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.ad.AdmobInitHelper;
import com.google.android.gms.ads.ad.full.OnlyHighFullScreenAdManager;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.data.CloudParamsDefaultValue;
import com.google.android.gms.ads.gdpr.GDPRHelper;
import com.google.android.gms.ads.interfaces.IAnalytics;
import com.google.android.gms.ads.interfaces.IProChecker;
import com.google.android.gms.ads.interfaces.IRemoteConfig;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.AppInFrontChecker;
import com.google.android.gms.ads.util.GlobalAdClickListener;
import com.google.android.gms.ads.util.GlobalAdPaidListener;
import com.google.android.gms.ads.util.WebViewJsInterface;

public class AdCool {
    /**
     * Created eagerly, so getInstance never returns null, but every field below stays null until
     * init runs.
     */
    private static final AdCool instance = new AdCool();
    private Handler mainHandler;
    private Context appContext;
    private IProChecker proChecker;
    private IRemoteConfig remoteConfig;
    private IAnalytics analytics;
    private GlobalAdClickListener clickListener;
    /**
     * Set through setPaidListener; while it is null, onAdPaid does nothing.
     */
    private GlobalAdPaidListener paidListener;
    private WebViewJsInterface jsInterface;

    public static String defaultTag = "";

    public static IAnalytics getAnalytics() {
        return instance.analytics;
    }

    public static Context getContext() {
        return instance.appContext;
    }

    public static AdCool getInstance() {
        return instance;
    }

    public static IRemoteConfig getRemoteConfig() {
        return instance.remoteConfig;
    }

    public static void init(Application context, IProChecker proChecker, IRemoteConfig remoteConfig, IAnalytics analytics, CloudParamsDefaultValue defaultValue) {
        // Bound to the main looper, so runnables posted through postDelayed or runOnMainThread run
        // on the UI thread whichever thread called init.
        instance.mainHandler = new Handler(Looper.getMainLooper());
        instance.proChecker = proChecker;
        instance.remoteConfig = remoteConfig;
        instance.analytics = analytics;
        // Stores the Application itself, which lives as long as the process, so a static reference
        // holds no Activity.
        instance.appContext = context;
        AppInFrontChecker.init(context);
        AdServerData.init(context, defaultValue);
    }

    public static boolean isAdmobInitialized() {
        return AdmobInitHelper.INSTANCE.getInitialized();
    }

    public static boolean isPro() {
        // With no checker supplied the user counts as not pro, so ad loading goes ahead.
        return AdCool.getInstance().proChecker != null && AdCool.getInstance().proChecker.isPro();
    }

    public static void preloadHighFullScreen(boolean enableLoadLowAd) {
        // With false nothing happens; with true the full-screen manager is told the app came to
        // the foreground.
        if (enableLoadLowAd) {
            OnlyHighFullScreenAdManager.getInstance().onAppForeground();
        }
    }

    public static void requestGdpr(Activity activity) {
        GDPRHelper.requestConsent(activity);
    }

    public static void runWhenInitialized(Runnable runnable) {
        // Uses the stored context, so init must have run; the runnable waits until the SDK helper
        // reports initialisation.
        AdmobInitHelper.INSTANCE.requireAdmobInit(getContext(), runnable);
    }

    public static void setPaidListener(GlobalAdPaidListener listener) {
        getInstance().paidListener = listener;
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public void onAdClicked(AdType adType, String s) {
        if (null != clickListener) {
            clickListener.onAdClicked(adType, s);
        }
    }

    public void onAdPaid(AdType adType, String key, double v) {
        if (null != paidListener) {
            paidListener.onAdPaid(adType, key, v);
        }
    }

    public void startJsInterface() {
        if (null != jsInterface) {
            jsInterface.start();
        }
    }

    public void stopJsInterface() {
        if (null != jsInterface) {
            jsInterface.stop();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously; from any other thread it
        // is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        // delay is in milliseconds.
        mainHandler.postDelayed(runnable, delay);
    }
}
