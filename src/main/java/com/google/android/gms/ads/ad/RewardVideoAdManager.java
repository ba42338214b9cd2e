/*
 * Keeps one shared RewardVideoAd for the default position and hands it to callers. load starts a
 * new ad when there is none, or the current one is closed or expired; an expired ad that is still
 * open is closed first. Otherwise it swaps in the caller's listener. onAdClosed, called from
 * RewardVideoAd.close, clears the slot so the next load starts over.
 */
package com.google.android.gms.ads.ad;

import com.google.android.gms.ads.AdCool;

public class RewardVideoAdManager {
    public static AdPosition defaultPosition = AdPosition.EMPTY;
    private RewardVideoAd current;

    public static RewardVideoAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public RewardVideoAd load(RewardVideoAd.AdListener listener) {
        if (current == null || current.isClosed() || current.isExpired()) {
            if (current != null && !current.isClosed()) {
                current.close();
            }
            current = new RewardVideoAd(defaultPosition);
            current.setListener(listener);
            current.load();
        } else if(current.getListener() != listener){
            current.setListener(listener);
            if (current.isReady()) {
                // Posted one ms later instead of called directly, so the new listener hears
                // onLoaded only after load has returned the ad.
                AdCool.getInstance().postDelayed(listener::onLoaded, 1);
            }
        }
        return current;
    }

    void onAdClosed(RewardVideoAd ad) {
        if(current == ad) {
            current = null;
        }
    }

    private static class InstanceHolder {
        static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();
    }
}
