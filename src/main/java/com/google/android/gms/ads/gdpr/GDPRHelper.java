package com.google.android.gms.ads.gdpr;

import android.app.Activity;
import android.content.Context;

/**
 * Asks for ad consent where the law requires it. The consent SDK is not part of this build, so no
 * consent form exists: consent counts as not required, and a caller waiting for the form is told at
 * once that it has closed.
 */
public final class GDPRHelper {
    private static boolean consentRequested;

    private GDPRHelper() {
    }

    /** Requests the consent state at start; without the consent SDK there is nothing to ask. */
    public static void requestConsent(Activity activity) {
        consentRequested = true;
    }

    /** Shows the privacy options form; there is none, so the listener hears of its close at once. */
    public static void j(Context context, OnFormClosedListener listener) {
        if (listener != null) {
            listener.onFormClosed();
        }
    }

    public interface OnFormClosedListener {
        void onFormClosed();
    }
}
