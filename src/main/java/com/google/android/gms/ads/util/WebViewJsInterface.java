package com.google.android.gms.ads.util;

/**
 * A JavaScript bridge that is paused while a full-screen ad covers the screen.
 */
public interface WebViewJsInterface {
    void start();

    void stop();
}
