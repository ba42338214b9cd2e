/*
 * Keeps one shared loader that fills up to three AdResponse slots from SystemPermissions and a
 * vendor helper, and picks an ad unit id from them. It then shows either a rate dialog or an
 * AdRequest2. init must run first, because loadAds reads the AdConfig it stores. showAd and hasAd
 * call loadAds again, but the slots are built only once until pendingReset is set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class AdLoader2 {
    private static AdLoader2 instance;

    /**
     * Static, so it applies to the single instance; when true, the next loadAds call rebuilds the
     * slots even though loaded is already true.
     */
    private static boolean pendingReset;

    public String cacheDir = null;

    AdRequest2 requestor;
    public AdConfig config;
    public AdResponse primaryAd;
    public AdResponse secondaryAd;
    public AdResponse fallbackAd;
    public AdResponse extraAd;
    private String adUnitId;
    private boolean loaded = false;

    // Loads only once unless a reset is pending.
    private void loadAds(Context context) {
        // A null context leaves loaded false, so a later call with a real context still loads.
        if (!loaded || pendingReset) {
            if (context != null) {
                pendingReset = false;
                loaded = true;
                FilterFactory2 vendorHelper = SystemPermissions.createVendorHelper(context);

                if (!config.primaryDisabled) {
                    primaryAd = vendorHelper.createOverlay(context);
                }
                secondaryAd = vendorHelper.createPreview(context);
                // With no preview from the vendor helper, the battery item is used and given the
                // dismissed flag from config.
                if (secondaryAd == null) {
                    secondaryAd = SystemPermissions.createBatteryOptimizationItem(context);
                    if (secondaryAd != null) {
                        secondaryAd.dismissed = config.dismissed;
                    }
                }
                if (SystemPermissions.hasOverlayPermission(context)) {
                    fallbackAd = SystemPermissions.createVendorHelper(context).createFilter(context);
                }
                // Unit id priority is secondary, then primary, then fallback; for example, a
                // secondary without an id and a primary with id "a" give "a".
                if (secondaryAd != null && secondaryAd.unitId != null) {
                    adUnitId = secondaryAd.unitId;
                }
                if (TextUtils.isEmpty(adUnitId) && primaryAd != null && primaryAd.unitId != null) {
                    adUnitId = primaryAd.unitId;
                }
                if (TextUtils.isEmpty(adUnitId) && fallbackAd != null && fallbackAd.unitId != null) {
                    adUnitId = fallbackAd.unitId;
                }
            }
        }
    }

    public static AdLoader2 getInstance() {
        if (instance == null) {
            instance = new AdLoader2();
        }
        return instance;
    }

    public void init(Context context, AdConfig config) {
        // For a cachePath X this gives X/pg; an empty or null cachePath puts pg under the context
        // cache directory.
        if (!TextUtils.isEmpty(config.cachePath)) {
            cacheDir = new File(config.cachePath, "pg").getAbsolutePath();
        } else {
            cacheDir = new File(context.getCacheDir(), "pg").getAbsolutePath();
        }
        this.config = config;
        loadAds(context);
    }

    public void showAd(Context context, boolean showPrimary, boolean showSecondary, boolean fallback, boolean skipNotification) {
        loadAds(context);

        if (hasAd(context, showPrimary, showSecondary, fallback)) {
            // The rate dialog shows only when notifications are allowed, the primary and fallback
            // slots are empty, and the secondary slot is promptable and not dismissed; otherwise a
            // new AdRequest2 with all three slots replaces requestor and starts.
            if (!skipNotification && primaryAd == null && fallbackAd == null && secondaryAd != null && secondaryAd.promptable && !secondaryAd.dismissed) {
                new RateDialogHelper().showRateDialog(context, secondaryAd);
            } else {
                requestor = new AdRequest2(context, primaryAd, secondaryAd, fallbackAd);
                requestor.start();
            }
        }
    }

    public boolean hasAd(Context context, boolean primaryAd, boolean secondaryAd, boolean fallbackAd) {
        loadAds(context);
        // The parameters shadow the fields; the result is true when any requested slot is filled.
        return (primaryAd && this.primaryAd != null) || (secondaryAd && this.secondaryAd != null) || (fallbackAd && this.fallbackAd != null);
    }
}
