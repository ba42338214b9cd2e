/*
 * Keeps one FullScreenAd per placement and allows a show only after a minimum interval has passed
 * since the last one. That time is persisted in preferences under the data's storageKey. A default
 * instance and a high instance are created lazily through holder classes, and the factory builds
 * further instances per position. getOrCreateAd reuses the current ad unless it has finished or
 * expired, in which case a fresh one is built and loaded. A show writes the time, which moves
 * getNextAllowedTime forward. showAdWithDismissListener makes sure the caller's listener runs
 * whether or not anything was shown.
 */
package com.google.android.gms.ads.ad.full;

import android.app.Activity;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.data.AdServerData;
import unnamed.PrefsHelper2;

public class FullScreenAdManager extends BaseFullScreenAdManager {
    /**
     * FullScreenAdManagerData copies these when a holder instance is first created, so they must
     * be assigned before the first call to getInstance or getHighInstance.
     */
    public static AdPosition defaultPosition;
    public static AdPosition highPosition;
    private final FullScreenAdManagerData data;
    private AdDismissListener dismissListener;
    /**
     * One-shot listener for the current show. It is cleared after it fires.
     */
    private AdDismissListener pendingDismissListener;

    static {
        defaultPosition = AdPosition.EMPTY;
        highPosition = defaultPosition;
    }

    FullScreenAdManager(FullScreenAdManagerData data1) {
        data = data1;
    }

    private boolean canShowAd() {
        return isAllowed();
    }

    private long getInterval() {
        return data.getIntervalMillis();
    }

    public static FullScreenAdManager getInstance() {
        return DefaultHolder.instance;
    }

    public static FullScreenAdManager getHighInstance() {
        return HighHolder.instance;
    }

    @Override
    public String getAdUnitId() {
        return data.name;
    }

    @Override
    public void onAdDismissed(FullScreenAd ad) {
        super.onAdDismissed(ad);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        if (pendingDismissListener != null) {
            pendingDismissListener.onDismissed();
            pendingDismissListener = null;
        }
    }

    @Override
    public void onAdLoadFailed(FullScreenAd ad) {
        super.onAdLoadFailed(ad);
    }

    @Override
    public void onAdShown(FullScreenAd ad) {
        super.onAdShown(ad);
        // Persisting the show time is what restarts the interval for isAllowed.
        PrefsHelper2.putLong2(data.storageKey, System.currentTimeMillis());
    }

    public boolean isAllowed() {
        return !AdCool.isPro() && System.currentTimeMillis() >= getNextAllowedTime();
    }

    public long getLastShownTime() {
        return PrefsHelper2.getLong2(data.storageKey, 0L);
    }

    /**
     * Before any show, a positive first delay gives the server start time + delay − interval. With
     * a 5-minute delay and a 60000 ms interval, that is start + 240000. Otherwise the result is
     * the last show + interval, which is just the interval when nothing was stored, so the check
     * passes.
     */
    public long getNextAllowedTime() {
        long lastShown = getLastShownTime();
        if (lastShown == 0L) {
            long delayMinutes = data.getDelayMinutes();
            if (delayMinutes > 0) {
                return AdServerData.getInstance().getStartTime() + 60000L * delayMinutes - getInterval();
            }
        }
        return lastShown + getInterval();
    }

    public FullScreenAd getOrCreateAd(FullScreenAd.AdListener listener) {
        if (ad == null || ad.isFinished()) {
            // Non-high managers always wait for SDK initialization. The high manager waits only
            // when the server delays splash loading.
            boolean delayLoad = !data.isHigh || AdServerData.getInstance().isSplashLoadDelayed();
            FullScreenAd newAd = new FullScreenAd(this, data.position, delayLoad);
            newAd.setListener(listener);
            newAd.load();
            ad = newAd;
            return newAd;
        }
        if (ad.isExpired()) {
            ad.finish();
        } else {
            // A live ad has its listener replaced. preload() passes null here, which removes any
            // listener set earlier.
            ad.setListener(listener);
            return ad;
        }
        boolean delayLoad = !data.isHigh || AdServerData.getInstance().isSplashLoadDelayed();
        FullScreenAd newAd = new FullScreenAd(this, data.position, delayLoad);
        newAd.setListener(listener);
        newAd.load();
        ad = newAd;
        return newAd;
    }

    /**
     * Loads only once the interval has elapsed, so no ad is fetched that could not yet be shown.
     */
    public boolean preload() {
        if (canShowAd()) {
            getOrCreateAd(null);
            return true;
        } else {
            return false;
        }
    }

    public boolean showAd(Activity activity) {
        if (!isAllowed()) {
            return false;
        } else if (ad != null) {
            if (!ad.isExpired()) {
                return ad.show(activity);
            }
            // An expired ad is finished but not replaced here. The next getOrCreateAd or preload
            // builds a new one.
            ad.finish();
        }
        return false;
    }

    public boolean showAdWithDismissListener(Activity activity, AdDismissListener adDismissListener) {
        // Set before showing so that onAdDismissed can reach it. If nothing is shown, it is called
        // right away and cleared.
        pendingDismissListener = adDismissListener;
        boolean shown = showAd(activity);
        if (!shown && adDismissListener != null) {
            adDismissListener.onDismissed();
            pendingDismissListener = null;
        }
        return shown;
    }

    /**
     * Holder classes build each instance on first access.
     */
    private static class HighHolder {
        static final FullScreenAdManager instance = new FullScreenAdManager(new FullScreenAdManagerData(true));
    }

    private static class DefaultHolder {
        static final FullScreenAdManager instance = new FullScreenAdManager(new FullScreenAdManagerData(false));
    }
}
