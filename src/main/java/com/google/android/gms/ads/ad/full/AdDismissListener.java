/*
 * Callback run after a full-screen ad has closed, or after it failed to appear.
 */
package com.google.android.gms.ads.ad.full;

public interface AdDismissListener {
    void onDismissed();
}
