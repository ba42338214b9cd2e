/*
 * Keeps a single ad for one random id from adPosition loaded in the background and reloads after
 * each dismissal until the remote-configured show cap is reached. A load failure schedules
 * attemptLoad after a remote-configured delay, and attempts are capped. While the app is in the
 * background, attempts are deferred through pendingResume until onAppForeground. The scheduled
 * flag keeps at most one delayed retry pending.
 */
package com.google.android.gms.ads.ad.full;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.AdPosition;
import unnamed.PrefsHelper2;
import com.google.android.gms.ads.util.AppInFrontChecker;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Queue;

public class OnlyHighFullScreenAdManager extends BaseFullScreenAdManager {
    /**
     * While this is still EMPTY, startAutoLoad does nothing.
     */
    public static AdPosition adPosition;
    private boolean canAutoLoad;
    private boolean pendingResume;
    private int attemptCount;
    private int shownCount;
    private boolean scheduled;

    static {
        adPosition = AdPosition.EMPTY;
    }

    private void disableAutoLoad() {
        canAutoLoad = false;
    }

    public static OnlyHighFullScreenAdManager getInstance() {
        return InstanceHolder.instance;
    }

    // Picks one random id from the position
    private Queue<String> buildAdIds() {
        String[] ids = adPosition.getIds();
        // Math.random() is below 1, so the index stays in range. With no ids, the queue holds only
        // "", which loadNext skips, so the load fails at once with -100 and a retry is scheduled.
        String adId = ids.length == 0 ? "" : ids[(int) (Math.random() * ids.length)];
        return new ArrayDeque<>(Collections.singleton(adId));
    }

    private void loadFullAd() {
        if (ad != null && !ad.isFinished()) {
            if (ad.isExpired()) {
                ad.finish();
            } else {
                return;
            }
        }
        FullScreenAd newAd = new FullScreenAd(this, buildAdIds(), "OHF", true);
        ad = newAd;
        newAd.load();
    }

    private void tryReloadAd() {
        if (AdCool.isPro()) {
            return;
        }
        if (!canAutoLoad) {
            return;
        }
        // Stops once the ad has been shown as many times as remote config allows, 1 by default.
        if (shownCount >= AdCool.getRemoteConfig().getInt("Xotp4FZ4", 1)) {
            return;
        }
        // A live, unexpired ad needs no reload. An expired one is finished and replaced.
        if (ad != null && !ad.isFinished()) {
            if (ad.isExpired()) {
                ad.finish();
            } else {
                return;
            }
        }
        if (scheduled) {
            return;
        }
        attemptLoad();
    }

    private void attemptLoad() {
        // Cleared first so a failure of this attempt can schedule another one.
        scheduled = false;
        if (!AppInFrontChecker.isAppInFront()) {
            pendingResume = true;
            return;
        }
        // At most 100 attempts by default since the last startAutoLoad. Beyond that, auto-loading
        // is switched off.
        if (attemptCount < AdCool.getRemoteConfig().getInt("pacsDP4I", 100)) {
            ++attemptCount;
            loadFullAd();
        } else {
            disableAutoLoad();
        }
    }

    private void startAutoLoad() {
        if (AdCool.isPro()) {
            return;
        }
        if (adPosition == AdPosition.EMPTY) {
            return;
        }
        // In the background, auto-loading is enabled but the load waits for onAppForeground.
        if (!AppInFrontChecker.isAppInFront()) {
            pendingResume = true;
            if (!canAutoLoad) {
                canAutoLoad = true;
            }
            attemptCount = 0;
            return;
        }
        attemptCount = 0;
        if (!canAutoLoad) {
            canAutoLoad = true;
            loadFullAd();
        } else {
            tryReloadAd();
        }
    }

    @Override
    public String getAdUnitId() {
        return "OHFullAd";
    }

    @Override
    public void onAdDismissed(FullScreenAd ad) {
        super.onAdDismissed(ad);
        // shownCount was raised in onAdShown before this runs. With a cap of 1, one show gives 1 <
        // 1, which is false, so auto-loading is disabled.
        if (shownCount < AdCool.getRemoteConfig().getInt("Xotp4FZ4", 1)) {
            startAutoLoad();
        } else {
            disableAutoLoad();
        }
    }

    @Override
    public void onAdLoadFailed(FullScreenAd ad) {
        super.onAdLoadFailed(ad);
        // Failures of an ad that is no longer current are ignored. notifyFailed reports before
        // finish(), so the current ad is still set here.
        if (this.ad == ad) {
            if (scheduled) {
                return;
            }
            scheduled = true;
            // Retries after 2000 ms by default.
            AdCool.getInstance().postDelayed(() -> attemptLoad(),
                    AdCool.getRemoteConfig().getInt("EKjpdFJP", 2000));
        }
    }

    @Override
    public void onAdShown(FullScreenAd ad) {
        super.onAdShown(ad);
        PrefsHelper2.putLong2("wf92qQkA", System.currentTimeMillis());
        shownCount++;
    }

    public void onAppForeground() {
        // Only resumes an attempt that was deferred while the app was in the background.
        if (!pendingResume) {
            return;
        }
        pendingResume = false;
        tryReloadAd();
    }

    private static class InstanceHolder {
        static final OnlyHighFullScreenAdManager instance = new OnlyHighFullScreenAdManager();
    }
}
