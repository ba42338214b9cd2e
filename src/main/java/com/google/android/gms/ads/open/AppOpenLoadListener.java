package com.google.android.gms.ads.open;

/** Told how a {@link SingleNoCacheAppOpenAd} load ended: a() failed, b() loaded. */
public interface AppOpenLoadListener {
    void a();

    void b();
}
