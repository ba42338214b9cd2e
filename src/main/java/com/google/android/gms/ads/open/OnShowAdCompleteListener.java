package com.google.android.gms.ads.open;

/**
 * Told once an app-open ad has closed, or at once when none could be shown.
 */
public interface OnShowAdCompleteListener {
    void M1();
}
