package com.google.android.gms.ads.interfaces;

/**
 * Remote settings the ad wrapper reads (ad unit ids, intervals, caps), each with a default.
 */
public interface IRemoteConfig {
    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);
}
