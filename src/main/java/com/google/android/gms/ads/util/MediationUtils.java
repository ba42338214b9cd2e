package com.google.android.gms.ads.util;

import com.google.android.gms.ads.AdRequest;

/**
 * Adds the mediation networks' extras to an ad request. No mediation adapter is part of this
 * build, so there is nothing to add.
 */
public final class MediationUtils {
    private MediationUtils() {
    }

    public static void configure(AdRequest.Builder builder) {
    }
}
