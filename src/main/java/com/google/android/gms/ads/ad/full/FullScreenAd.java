/*
 * Loads one full-screen ad by trying a queue of ad ids in order until one loads or the queue runs
 * out, then shows it at most once and reports what happens to it. load() arms a two-minute timeout
 * and calls loadNext(), which polls the next id and passes it to dispatchLoad. That method either
 * builds a native wrapper or starts an interstitial request, which may wait for SDK
 * initialization. Each failure callback records errorCode and calls loadNext() again, so an
 * exhausted queue reports the last recorded code. Load, show and dismiss events go to the owning
 * BaseFullScreenAdManager and to the optional AdListener, and finish() ends the instance for good.
 */
package com.google.android.gms.ads.ad.full;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.NativeAdListener;
import com.google.android.gms.ads.ad.nativead.AdmobNativeFullAd;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.interfaces.INoNewTaskFlagForAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.AppInFrontChecker;
import com.google.android.gms.ads.util.MediationUtils;
import com.google.android.gms.ads.util.TaichiUtil;

import java.util.Queue;

public class FullScreenAd {
    private AdListener listener;
    private AdDismissListener dismissListener;
    private InterstitialAd interstitial;
    private AdmobNativeFullAd nativeAd;
    private final BaseFullScreenAdManager manager;
    private final Queue<String> pendingIds;
    private final String placementId;
    private final String managerName;
    private final boolean delayLoad;
    /**
     * Stays -100 if no load ever reports a code, for example when the queue is empty from the
     * start.
     */
    private int errorCode = -100;
    /**
     * Starts at -1 so the first loadNext() makes it 0. Every poll counts, including skipped empty
     * ids and the final null, so two failing ids end at 2.
     */
    private int attemptCount = -1;
    /**
     * Id of the request in flight, used for analytics. It becomes null once the queue is
     * exhausted.
     */
    private String currentAdId;
    /**
     * Once set by finish(), no new interstitial request starts and the timeout no longer reports a
     * failure.
     */
    private boolean finished;
    /**
     * Set by the first successful show() so later calls return false.
     */
    private boolean shown;
    /**
     * Remains 0 until a load succeeds. failIfNotLoaded and isExpired both rely on that.
     */
    private long loadTime;
    /**
     * Created once per instance so the same reference can be removed from the handler when loading
     * ends.
     */
    private Runnable timeoutRunnable;

    public interface AdListener {
        void onLoadFailed(int error);
        void onLoaded();
        void onShown();
        void onDismissed();
    }

    FullScreenAd(BaseFullScreenAdManager adManager, AdPosition adPosition, boolean delay) {
        this(adManager, adPosition.toQueue(), adPosition.getKey(), delay);
    }

    /**
     * adManager must not be null here, because its getAdUnitId() is read at construction.
     */
    FullScreenAd(BaseFullScreenAdManager adManager, Queue<String> queue, String name, boolean delay) {
        placementId = name;
        manager = adManager;
        pendingIds = queue;
        managerName = adManager.getAdUnitId();
        delayLoad = delay;
    }

    private void dispatchLoad(String adId) {
        // Ids prefixed with "ipa|" are loaded as native full-screen ads
        if (adId.startsWith("ipa|")) {
            // "ipa|abc" yields the placement "abc". The wrapper reports back through the listener
            // that attachNativeAd installs.
            String placement = adId.substring(4);
            AdmobNativeFullAd adWrapper = new AdmobNativeFullAd(placement, placementId, AdCool.getContext(), 3);
            attachNativeAd(adWrapper);
            return;
        }
        loadWhenReady(adId);
    }

    /**
     * With delayLoad set and the SDK not yet initialized, the request is deferred until
     * initialization. Otherwise it starts at once.
     */
    private void loadWhenReady(String adId) {
        if (delayLoad && !AdCool.isAdmobInitialized()) {
            AdCool.runWhenInitialized(() -> loadDelayed(adId));
        } else {
            loadInterstitial(adId);
        }
    }

    private void loadInterstitial(String adId) {
        // When the limit is reached, the id is counted as failed with 3412 and the next id is
        // tried. Every remaining id passes this same check.
        if (AdLimitUtils.isLimitReached()) {
            AdAnalytics.getInstance().logLoadFailed(placementId, currentAdId, 3412);
            errorCode = 3412;
            loadNext();
            return;
        }
        Context context = AdCool.getContext();
        if (interstitial != null) {
            clearInterstitial();
        }
        // If the context is null or the ad has finished, nothing is requested and loadNext is not
        // called. Only the timeout can then end the load.
        if (context != null && !finished) {
            try {
                AdRequest.Builder builder = new AdRequest.Builder();
                MediationUtils.configure(builder);
                AdRequest request = builder.build();
                InterstitialAd.load(context, adId, request, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        // Analytics are recorded before the ad is stored and the manager is told.
                        TaichiUtil.trackInterstitial(ad, placementId);
                        AdAnalytics.getInstance().logLoaded(placementId, currentAdId);
                        super.onAdLoaded(ad);
                        FullScreenAd.this.onInterstitialLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Drops any partial state, keeps the SDK error code for a possible final
                        // failure, and falls through to the next id.
                        super.onAdFailedToLoad(loadAdError);
                        AdAnalytics.getInstance().logLoadFailed(placementId, currentAdId, loadAdError.getCode());
                        FullScreenAd.this.clearInterstitial();
                        errorCode = loadAdError.getCode();
                        FullScreenAd.this.loadNext();
                    }
                });
                AdAnalytics.getInstance().logRequest(placementId, currentAdId);
            } catch (Exception exception) {
                exception.printStackTrace();
                errorCode = 2456;
                loadNext();
            }
        }
    }

    private void loadNext() {
        ++attemptCount;
        String adId = pendingIds.poll();
        currentAdId = adId;
        // A null poll means the queue is exhausted. Empty ids are skipped by recursing, so the
        // queue ["", "a"] goes on to load "a".
        if (adId == null) {
            notifyFailed(errorCode);
        } else if (!TextUtils.isEmpty(adId)) {
            dispatchLoad(adId);
        } else {
            loadNext();
        }
    }

    private void attachNativeAd(AdmobNativeFullAd nativeAd) {
        // A different wrapper held from before is destroyed first, so only one native ad stays
        // referenced.
        if (this.nativeAd != null && this.nativeAd != nativeAd) {
            releaseNativeAd();
        }
        nativeAd.setListener(new NativeAdListener() {
            @Override
            public void onAdFailed(int resultCode) {
                FullScreenAd.this.releaseNativeAd();
                errorCode = resultCode;
                FullScreenAd.this.loadNext();
            }

            @Override
            public void onAdRendered(View view) {
                FullScreenAd.this.onNativeAdReady(nativeAd);
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * The timeout is cancelled first so it cannot report a second failure. The manager learns of
     * the failure through onAdLoadFailed; OnlyHighFullScreenAdManager schedules its retry there.
     */
    private void notifyFailed(int resultCode) {
        AdCool.getInstance().removeCallbacks(timeoutRunnable);
        if (listener != null) {
            listener.onLoadFailed(resultCode);
        }
        if (manager != null) {
            manager.onAdLoadFailed(this);
        }
        finish();
    }

    /**
     * Follows the same steps as onInterstitialLoaded. The timeout is cancelled so failIfNotLoaded
     * cannot fire. loadTime marks the ad as loaded and starts the expiry clock. The content
     * callback is attached last, with isNative true.
     */
    private void onNativeAdReady(AdmobNativeFullAd adWrapper) {
        AdCool.getInstance().removeCallbacks(timeoutRunnable);
        loadTime = System.currentTimeMillis();
        this.nativeAd = adWrapper;
        if (manager != null) {
            manager.onAdLoaded(this);
        }
        if (listener != null) {
            listener.onLoaded();
        }
        adWrapper.setFullScreenCallback(createCallback(true));
    }

    private void onInterstitialLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
        AdCool.getInstance().removeCallbacks(timeoutRunnable);
        loadTime = System.currentTimeMillis();
        interstitial = ad;
        if (manager != null) {
            manager.onAdLoaded(this);
        }
        if (listener != null) {
            listener.onLoaded();
        }
        ad.setFullScreenContentCallback(createCallback(false));
    }

    /**
     * Serves both load paths. When isNative is true, click and impression analytics and the click
     * limit are skipped.
     */
    private FullScreenContentCallback createCallback(boolean isNative) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (isNative) {
                    return;
                }
                AdAnalytics.getInstance().logClicked(placementId, currentAdId);
                AdLimitUtils.recordClick();
                AdCool.getInstance().onAdClicked(AdType.FullScreen, placementId);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Restarts the JS interface that onAdShowedFullScreenContent stopped.
                AdCool.getInstance().startJsInterface();
                super.onAdDismissedFullScreenContent();
                // Listeners are called before finish(), because finish() nulls the AdListener. The
                // manager hears of the dismissal after the ad is released.
                if (FullScreenAd.this.listener != null) {
                    FullScreenAd.this.listener.onDismissed();
                }
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
                finish();
                if (manager != null) {
                    manager.onAdDismissed(FullScreenAd.this);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure is reported as a shown-then-dismissed pair, so code waiting on
                // onDismissed still moves on. finish() comes last.
                if (FullScreenAd.this.listener != null) {
                    FullScreenAd.this.listener.onShown();
                    FullScreenAd.this.listener.onDismissed();
                }
                if (manager != null) {
                    manager.onAdShown(FullScreenAd.this);
                    manager.onAdDismissed(FullScreenAd.this);
                }
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
                finish();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (isNative) {
                    return;
                }
                AdAnalytics.getInstance().logImpression(placementId, currentAdId);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Pauses the JS interface while the ad covers the screen.
                AdCool.getInstance().stopJsInterface();
                super.onAdShowedFullScreenContent();
                if (manager != null) {
                    manager.onAdShown(FullScreenAd.this);
                }
                if (listener != null) {
                    listener.onShown();
                }
            }
        };
    }

    /**
     * Only drops the reference. Nothing is destroyed on the interstitial.
     */
    private void clearInterstitial() {
        if (interstitial != null) {
            interstitial = null;
        }
    }

    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    private void failWithNoFill() {
        notifyFailed(-100);
    }

    /**
     * Timeout body: it fails with 2455 only if the ad has neither loaded nor finished within the
     * window.
     */
    private void failIfNotLoaded() {
        if (!finished && loadTime == 0L) {
            notifyFailed(2455);
        }
    }

    private void loadDelayed(String adId) {
        loadInterstitial(adId);
    }

    public void setListener(AdListener listener1) {
        listener = listener1;
    }

    public void setDismissListener(AdDismissListener adDismissListener) {
        dismissListener = adDismissListener;
    }

    /**
     * Returns false for a null activity, for pro users, when the app is in the background under a
     * foreground-only setting, when nothing is ready, or when the ad was already shown. The native
     * path launches whichever class InterstitialAdActivity.activityClass names.
     */
    public boolean show(Activity activity) {
        if (activity != null && !AdCool.isPro()) {
            if (!AppInFrontChecker.isAppInFront() && AdServerData.getInstance().isForegroundOnly()) {
                return false;
            }
            if (isReady() && !shown) {
                if (interstitial != null) {
                    interstitial.show(activity);
                } else if (nativeAd != null) {
                    Class activityClass = InterstitialAdActivity.activityClass;
                    int flags = 0;
                    // Intent.FLAG_ACTIVITY_NEW_TASK unless the activity opts out
                    if (!(activity instanceof INoNewTaskFlagForAd)) {
                        flags = 268435456;
                    }
                    nativeAd.showAd(activity, activityClass, flags);
                }
                shown = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Terminal. Dismissal and failure paths both call it, and each call repeats manager.releaseAd.
     * The dismiss listener is not cleared here.
     */
    public void finish() {
        finished = true;
        listener = null;
        clearInterstitial();
        releaseNativeAd();
        if (manager != null) {
            manager.releaseAd(this);
        }
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public boolean isFinished() {
        return finished;
    }

    // A loaded ad is considered stale after two hours
    public boolean isExpired() {
        // An ad that never loaded (loadTime 0) never expires. An ad loaded at time T expires after
        // T + 7200000 ms.
        return loadTime > 0L && System.currentTimeMillis() - loadTime > 7200000L;
    }

    public boolean isReady() {
        // && binds tighter than ||, so a stored interstitial is ready at once, while a native
        // wrapper must also report isLoaded().
        return interstitial != null || nativeAd != null && nativeAd.isLoaded();
    }

    public void load() {
        // Pro users get no load and no callback at all.
        if (AdCool.isPro()) {
            return;
        }
        // During the server cooldown nothing is requested. Instead the load fails with -100 one
        // second later.
        if (NoFullAdChecker.isInCooldown()) {
            AdCool.getInstance().postDelayed(() -> failWithNoFill(), 1000L);
            return;
        }
        if (timeoutRunnable == null) {
            timeoutRunnable = () -> failIfNotLoaded();
        }
        // Give up if nothing has loaded within two minutes
        AdCool.getInstance().postDelayed(timeoutRunnable, 120000L);
        loadNext();
    }
}
