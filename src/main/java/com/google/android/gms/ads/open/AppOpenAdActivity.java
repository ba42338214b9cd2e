package com.google.android.gms.ads.open;

import com.google.android.gms.ads.ad.full.InterstitialAdActivity;

/**
 * Hosts a native app-open ad full screen; the app's subclass supplies the layout.
 */
public class AppOpenAdActivity extends InterstitialAdActivity {
}
