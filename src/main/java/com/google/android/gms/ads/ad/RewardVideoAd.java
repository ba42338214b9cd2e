/*
 * Loads and shows one rewarded video, trying the placement's ad unit ids in order until one loads.
 * load arms a 120-second timer and calls loadNext. loadNext polls the id queue, skips empty ids
 * and, once the SDK is initialised, requests an ad. Each failure, including a reached click limit
 * or a thrown exception, records an error code and moves to the next id. An empty queue or the
 * timer passes the last code to the listener through finish, which then closes the ad. A loaded ad
 * gets a full-screen callback that logs events, pauses the JS interface while showing and closes
 * on dismissal; close removes the ad from RewardVideoAdManager.
 */
package com.google.android.gms.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.AppInFrontChecker;
import com.google.android.gms.ads.util.TaichiUtil;

import java.util.Queue;

public class RewardVideoAd {
    private AdListener listener;
    private boolean closed;
    private Runnable timeoutTask;
    private final Queue<String> idQueue;
    /**
     * Starts at -100, which finish reports when the queue runs out before any request fails, as
     * with an empty position.
     */
    private int errorCode = -100;
    private RewardedAd rewardedAd;
    /**
     * Set to the load time in onAdLoaded2; a nonzero value stops the timeout from failing the ad
     * and starts the two-hour expiry.
     */
    private long shownTime;
    private String currentId;
    private final String positionKey;

    RewardVideoAd(AdPosition position) {
        this.positionKey = position.getKey();
        this.idQueue = position.toQueue();
    }

    /**
     * 释放内部广告对象
     */
    private void releaseAd() {
        if (null != rewardedAd) {
            rewardedAd = null;
        }
    }

    private void onLoadTimeout() {
        // Does nothing after a successful load or a close, so a late timer has no effect.
        if (!closed && shownTime == 0) {
            finish(2455);
        }
    }

    private void loadWithId(String id) {
        doLoad(id);
    }

    private void onRewarded(RewardItem rewardItem) {
        if (null != listener) {
            listener.onRewarded();
        }
        AdAnalytics.getInstance().logRewarded(positionKey, currentId);
    }

    private void loadAd(String id) {


        if (AdCool.isAdmobInitialized()) {
            doLoad(id);
        } else {
            // Once the SDK is initialised, the same id is retried, not skipped.
            AdCool.runWhenInitialized(() -> loadWithId(id));
        }
    }

    private void doLoad(String id) {
        // A reached click limit skips this id without sending a request and records 3412 before
        // moving on.
        if (AdLimitUtils.isLimitReached()) {
            AdAnalytics.getInstance().logLoadFailed(positionKey, currentId, 3412);
            errorCode = 3412;
            loadNext();
            return;
        }
        Context context = AdCool.getContext();
        try {
            RewardedAd.load(context, id, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    TaichiUtil.trackRewardedAd(rewardedAd, positionKey);
                    AdAnalytics.getInstance().logLoaded(positionKey, currentId);
                    super.onAdLoaded(rewardedAd);
                    onAdLoaded2(rewardedAd);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    AdAnalytics.getInstance().logLoadFailed(positionKey, currentId, adError.getCode());
                    releaseAd();
                    errorCode = adError.getCode();
                    loadNext();
                }
            });
            // Logged only if load returns without throwing; a throw goes to the catch.
            AdAnalytics.getInstance().logRequest(positionKey, currentId);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while starting the request becomes code 2456, and the next id is
            // tried.
            errorCode = 2456;
            loadNext();
        }
    }

    private void loadNext() {
        // currentId tags every analytics event. Example: for the queue ["", "b"], "" is skipped by
        // recursion and "b" is requested; a further poll returns null and finish reports the last
        // errorCode.
        currentId = idQueue.poll();
        if (null == currentId) {
            finish(errorCode);
        } else {
            if (!TextUtils.isEmpty(currentId)) {
                loadAd(currentId);
            } else {
                loadNext();
            }
        }
    }

    private void finish(int errorCode) {
        // Cancels the timer first; close then marks the ad closed, so a stray timeout would also
        // do nothing.
        AdCool.getInstance().removeCallbacks(timeoutTask);
        if (null != listener) {
            listener.onLoadFailed(errorCode);
        }
        close();
    }

    private void onAdLoaded2(final RewardedAd rewardedAd) {
        // A successful load cancels the timeout before the listener hears onLoaded.
        AdCool.getInstance().removeCallbacks(timeoutTask);
        this.shownTime = System.currentTimeMillis();
        this.rewardedAd = rewardedAd;
        if (null != listener) {
            listener.onLoaded();
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.getInstance().logClicked(positionKey, currentId);
                // Each click counts toward the limit that doLoad checks before each request.
                AdLimitUtils.recordClick();
                AdCool.getInstance().onAdClicked(AdType.Reward, positionKey);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The JS interface is stopped while the full-screen ad shows and started again
                // here on dismissal.
                AdCool.getInstance().startJsInterface();
                super.onAdDismissedFullScreenContent();
                if (null != listener) {
                    listener.onClosed();
                }
                close();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (null != listener) {
                    listener.onShown();
                    listener.onClosed();
                }
                close();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdAnalytics.getInstance().logImpression(positionKey, currentId);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdCool.getInstance().stopJsInterface();
                super.onAdShowedFullScreenContent();
                if (null != listener) {
                    listener.onShown();
                }
            }
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * 显示广告
     *
     * @param activity activity
     * @return 是否显示广告
     */
    public boolean show(Activity activity) {
        // When the server enables foreground-only, nothing is shown while the app is in the
        // background; otherwise showing is allowed in the background too.
        if (!AppInFrontChecker.isAppInFront() && AdServerData.getInstance().isForegroundOnly()) {
            return false;
        }
        if (activity != null && isReady()) {
            if (rewardedAd != null) {
                // The reward callback is onRewarded, which notifies the listener and logs the
                // reward with the current id.
                rewardedAd.show(activity, this::onRewarded);
            }
            return true;
        } else {
            return false;
        }
    }

    public void close() {
        closed = true;
        listener = null;
        releaseAd();
        // Lets the manager drop this instance, so its next load creates a new ad.
        RewardVideoAdManager.getInstance().onAdClosed(this);
    }

    public AdListener getListener() {
        return listener;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isExpired() {
        // Example: loaded at time t, it is expired once now passes t + 7,200,000 ms; before
        // loading, shownTime is 0 and it never expires.
        return shownTime > 0 && System.currentTimeMillis() - shownTime > 2 * 3600 * 1000;
    }

    public boolean isReady() {
        return !closed && (null != rewardedAd);
    }

    public void load() {
        if (null == timeoutTask) {
            // Created once and reused, so each removeCallbacks call targets the same runnable that
            // was posted.
            this.timeoutTask = this::onLoadTimeout;
        }
        AdCool.getInstance().postDelayed(timeoutTask, 120 * 1000);
        loadNext();
    }

    public void removeListener(AdListener listener) {
        // Clears the listener only if it is the registered one, so an old caller cannot detach a
        // newer one.
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    public interface AdListener {
        void onClosed();

        void onShown();

        void onLoaded();

        void onLoadFailed(int code);

        void onRewarded();
    }
}
