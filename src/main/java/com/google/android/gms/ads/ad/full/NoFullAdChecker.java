/*
 * Tells whether the current time is before the server's no-ad cutoff, during which
 * FullScreenAd.load fails with -100 instead of requesting.
 */
package com.google.android.gms.ads.ad.full;

import com.google.android.gms.ads.data.AdServerData;

public class NoFullAdChecker {
    public static boolean isInCooldown() {
        long cooldownEnd = AdServerData.getInstance().getNoFullAdUntil();
        return System.currentTimeMillis() < cooldownEnd;
    }
}
