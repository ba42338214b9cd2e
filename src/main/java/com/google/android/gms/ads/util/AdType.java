package com.google.android.gms.ads.util;

/**
 * The kinds of ad placement, as passed to the global click and paid listeners.
 */
public enum AdType {
    Banner,
    FullScreen,
    Native,
    Reward
}
