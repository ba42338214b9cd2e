/*
 * Holds one manager's settings: the preferences key for its last show time, its high flag,
 * position and unit name. The show interval and first-show delay are read from AdServerData,
 * picked by useHighTier, and subclasses may override both.
 */
package com.google.android.gms.ads.ad.full;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.data.AdServerData;

public class FullScreenAdManagerData {
    final String storageKey;
    final boolean isHigh;
    final AdPosition position;
    final String name;
    final boolean useHighTier;

    FullScreenAdManagerData(boolean high) {
        storageKey = high ? "qSjCF0FO" : "25reNUGF";
        isHigh = high;
        // Reads the static position at construction, so later changes to it do not reach this
        // object.
        position = high ? FullScreenAdManager.highPosition : FullScreenAdManager.defaultPosition;
        name = high ? "SPL" : "IS";
        useHighTier = high;
    }

    /**
     * Used for factory-made managers, which are never high and always use the non-high server
     * values.
     */
    protected FullScreenAdManagerData(String storagePrefix, AdPosition adPosition, String tag) {
        storageKey = storagePrefix;
        isHigh = false;
        position = adPosition;
        name = tag;
        useHighTier = false;
    }

    protected long getIntervalMillis() {
        return useHighTier ? AdServerData.getInstance().getSplashInterval() : AdServerData.getInstance().getInterstitialInterval();
    }

    protected long getDelayMinutes() {
        return AdServerData.getInstance().getFirstDelayMinutes(useHighTier);
    }
}
