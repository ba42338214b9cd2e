package com.google.android.gms.ads.open;

/**
 * Marks a splash or ad-hosting activity, over which no app-open ad is shown. The splash screen
 * overrides the hooks: B5 tells it is a splash, K3 whether the app-open ad comes from the
 * full-screen manager, P1 that the app-open ad failed or timed out, z0 that one is ready.
 */
public interface ISplashActivity {
    default boolean B5() {
        return true;
    }

    default boolean K3() {
        return false;
    }

    default void P1() {
    }

    default void z0() {
    }
}
