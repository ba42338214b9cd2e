package com.google.android.gms.ads.data;

/**
 * The app's defaults for the ad settings that {@link AdServerData} serves. Each setter returns this
 * object, so the app sets them in one chain.
 */
public class CloudParamsDefaultValue {
    boolean foregroundOnly;
    boolean initOnBackground;
    int interstitialIntervalSeconds;
    long noFullAdUntil;
    int fullScreenIntervalSeconds;
    long splashIntervalMillis;

    /** Show full-screen ads only while the app is in front. */
    public CloudParamsDefaultValue a(boolean foregroundOnly) {
        this.foregroundOnly = foregroundOnly;
        return this;
    }

    /** Initialize the ads SDK on a background thread. */
    public CloudParamsDefaultValue b(boolean initOnBackground) {
        this.initOnBackground = initOnBackground;
        return this;
    }

    /** Minimum time between two interstitials, in seconds. */
    public CloudParamsDefaultValue c(int seconds) {
        this.interstitialIntervalSeconds = seconds;
        return this;
    }

    /** No full-screen ad is loaded before this time (ms since the epoch); 0 for none. */
    public CloudParamsDefaultValue d(long untilMillis) {
        this.noFullAdUntil = untilMillis;
        return this;
    }

    /** Minimum time between any two full-screen or app-open ads, in seconds. */
    public CloudParamsDefaultValue e(int seconds) {
        this.fullScreenIntervalSeconds = seconds;
        return this;
    }

    /** Minimum time between two splash (app-open) ads, in ms. */
    public CloudParamsDefaultValue f(long millis) {
        this.splashIntervalMillis = millis;
        return this;
    }
}
