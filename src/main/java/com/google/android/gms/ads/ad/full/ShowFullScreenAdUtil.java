/*
 * Decides whether a full-screen ad may be shown and picks which loaded ad to show.
 * showAdOrFallback first checks the server interval in canShowAd and that nothing is on screen in
 * isAnyAdShowing. selectAd then compares the two price-tier managers, every factory manager and
 * finally the high-only manager by attempt count. The chosen ad gets the dismiss listener before
 * show; if nothing was shown and forceContinue is set, the listener is called at once so the
 * caller's flow goes on.
 */
package com.google.android.gms.ads.ad.full;

import android.app.Activity;

import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.open.AppOpenAd;

public class ShowFullScreenAdUtil {
    // Enforces the server-configured minimum interval between full-screen (and app open) ads.
    public static boolean canShowAd() {
        int interval = AdServerData.getInstance().getFullScreenInterval();
        if (interval > 0) {
            long lastTimestampMillis = lastAdTimestamp();
            long openTimestampMillis = AppOpenAd.lastShownTime;
            // Measures from the later of the app open ad and the latest full-screen ad, in
            // milliseconds; with interval 30000 and the last ad 20000 ms ago, 20000 <= 30000 so no
            // ad may show.
            long timeFromLastAd = System.currentTimeMillis() - Math.max(openTimestampMillis, lastTimestampMillis);
            if (timeFromLastAd <= interval) {
                return false;
            }
        }
        return true;
    }

    private static FullScreenAd selectAd(boolean isPriceAlternative) {
        FullScreenAd highPriceAd = FullScreenAdManager.getHighInstance().getAd();
        FullScreenAd lowPriceAd = FullScreenAdManager.getInstance().getAd();

        FullScreenAd ad = null;
        // The first argument wins ties in pickBetterAd, so true prefers the high-price ad on equal
        // attempt counts and false prefers the low-price one.
        if (isPriceAlternative) {
            ad = findBestAd(pickBetterAd(highPriceAd, lowPriceAd));
        } else {
            ad = findBestAd(pickBetterAd(lowPriceAd, highPriceAd));
        }
        // Fall back to the high-only manager when nothing of the top priority is available.
        if (ad == null || ad.getAttemptCount() > 0) {
            FullScreenAd adOnlyHigh = OnlyHighFullScreenAdManager.getInstance().getAd();
            if (adOnlyHigh != null) {
                ad = adOnlyHigh;
            }
        }
        return ad;
    }

    private static FullScreenAd findBestAd(FullScreenAd ad1) {
        for (FullScreenAdManager manager : FullScreenAdManagerFactory.getManagers().values()) {
            FullScreenAd loadingAd = manager.getAd();
            ad1 = pickBetterAd(ad1, loadingAd);
        }
        return ad1;
    }

    // Lower priority value wins; on a tie the first ad is kept.
    private static FullScreenAd pickBetterAd(FullScreenAd ad1, FullScreenAd ad2) {
        // Compares getAttemptCount, and ad2 wins only when it is strictly lower: counts 2 and 1
        // return ad2, counts 1 and 1 keep ad1.
        if (ad2 == null) {
            return ad1;
        }
        if (ad1 == null) {
            return ad2;
        }
        if (ad2.getAttemptCount() < ad1.getAttemptCount()) {
            return ad2;
        }
        return ad1;
    }

    private static long maxFactoryTimestamp() {
        long ts = 0;

        for (FullScreenAdManager manager : FullScreenAdManagerFactory.getManagers().values()) {
            ts = Math.max(ts, manager.getLastShownTime());
        }
        return ts;
    }

    public static long lastAdTimestamp() {
        long ts1 = FullScreenAdManager.getInstance().getLastShownTime();
        long ts2 = Math.max(ts1, FullScreenAdManager.getHighInstance().getLastShownTime());
        long ts3 = maxFactoryTimestamp();
        return Math.max(ts2, ts3);
    }

    public static boolean hasAdToShow() {
        // The ordering flag changes only which ad wins, never whether one is found, so true gives
        // the same answer as false; the interval and on-screen checks are not applied here.
        FullScreenAd ad = selectAd(true);
        return ad != null;
    }

    private static boolean anyManagerShowing() {
        for (FullScreenAdManager manager : FullScreenAdManagerFactory.getManagers().values()) {
            if (manager.showing) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyAdShowing() {
        return FullScreenAdManager.getInstance().showing ||
                FullScreenAdManager.getHighInstance().showing ||
                anyManagerShowing() ||
                OnlyHighFullScreenAdManager.getInstance().showing ||
                AppOpenAd.getInstance().isShowing();
    }

    public static boolean showAd(Activity activity, boolean isPriceAlternative, AdDismissListener listener) {
        return showAdOrFallback(activity, isPriceAlternative , true, listener);
    }

    public static boolean showAdOrFallback(Activity activity, boolean isPriceAlternative, boolean forceContinue, AdDismissListener listener) {
        boolean showed = false;
        if (canShowAd() && !isAnyAdShowing()) {
            FullScreenAd ad = selectAd(isPriceAlternative);
            if (ad != null) {
                ad.setDismissListener(listener);
                showed = ad.show(activity);
                if (!showed) {
                    // Clears the listener after a failed show so a later dismiss of this ad does
                    // not call this caller back.
                    ad.setDismissListener(null);
                }
            }
        }
        // With forceContinue the caller is told "dismissed" even when no ad appeared, so code
        // waiting on the dismiss always runs.
        if (!showed && forceContinue) {
            if (listener != null) {
                listener.onDismissed();
            }
        }
        return showed;
    }
}
