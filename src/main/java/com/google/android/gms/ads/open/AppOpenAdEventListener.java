package com.google.android.gms.ads.open;

import com.google.android.gms.ads.util.AdType;

/**
 * Told of app-open ad events, by ad type and tag: a() requested, b() loaded, c() shown, d() failed.
 */
public interface AppOpenAdEventListener {
    void a(AdType adType, String adTag);

    void b(AdType adType, String adTag);

    void c(AdType adType, String adTag);

    void d(AdType adType, String adTag);
}
