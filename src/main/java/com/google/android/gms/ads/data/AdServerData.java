package com.google.android.gms.ads.data;

import android.content.Context;

/**
 * The ad settings the wrapper runs on (intervals, first delays, switches), from the defaults the
 * app handed to {@link #init}. Until init runs, every setting is off or zero.
 */
public class AdServerData {
    private static final AdServerData instance = new AdServerData();
    /** Splash wait before the app goes on without an ad, in ms. */
    private static final long SPLASH_TIMEOUT_MILLIS = 10_000L;

    private CloudParamsDefaultValue values = new CloudParamsDefaultValue();
    private long startTime;

    private AdServerData() {
    }

    public static AdServerData getInstance() {
        return instance;
    }

    public static void init(Context context, CloudParamsDefaultValue defaultValue) {
        if (defaultValue != null) {
            instance.values = defaultValue;
        }
        instance.startTime = System.currentTimeMillis();
    }

    /** When the wrapper was initialized in this process (ms since the epoch). */
    public long getStartTime() {
        return startTime;
    }

    public boolean isForegroundOnly() {
        return values.foregroundOnly;
    }

    public boolean isInitOnBackground() {
        return values.initOnBackground;
    }

    /** Whether a position falls back to another position's ids; no position has one here. */
    public boolean isFallbackPositionEnabled() {
        return false;
    }

    /** Whether the ads SDK is told to mute ads after initialization. */
    public boolean isMobileAdsOptionEnabled() {
        return false;
    }

    /** Whether splash ads wait for the SDK to finish initializing before they load. */
    public boolean isSplashLoadDelayed() {
        return false;
    }

    public long getInterstitialInterval() {
        return values.interstitialIntervalSeconds * 1000L;
    }

    public long getSplashInterval() {
        return values.splashIntervalMillis;
    }

    /** Minimum time between any two full-screen ads, in ms. */
    public int getFullScreenInterval() {
        return values.fullScreenIntervalSeconds * 1000;
    }

    /** Minutes after start before the first ad of the kind; no first delay is set here. */
    public long getFirstDelayMinutes(boolean splash) {
        return 0L;
    }

    public long getNoFullAdUntil() {
        return values.noFullAdUntil;
    }

    public long getSplashTimeout() {
        return SPLASH_TIMEOUT_MILLIS;
    }
}
