/*
 * Receives a native ad's failure code, its rendered view and its click events.
 */
package com.google.android.gms.ads.ad;

import android.view.View;

public interface NativeAdListener {

    void onAdFailed(int code);

    void onAdRendered(View view);

    void onAdClicked();
}
