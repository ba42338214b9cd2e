package unnamed

import android.app.Activity
import com.google.android.gms.ads.ad.full.FullScreenAd
import com.google.android.gms.ads.ad.full.FullScreenAdListener
import com.google.android.gms.ads.ad.full.FullScreenAdManager
import com.google.android.gms.ads.open.AppOpenLoadListener
import com.google.android.gms.ads.open.OnShowAdCompleteListener
import com.google.android.gms.ads.open.SimpleAdOpenAdCache
import com.google.android.gms.ads.open.SingleNoCacheAppOpenAd

/**
 * App open ad manager backed either by FullScreenAdManager or by SingleNoCacheAppOpenAd.
 * Ad events are forwarded to Flutter.
 */
internal object AppOpenAdManager {
    val adUnitId: String
        get() = StringDecoder2.decode("", "")

    /**
     * Whether to use the FullScreenAdManager implementation variant.
     * When true, uses the centralized FullScreenAdManager.
     * When false, uses the original SingleNoCacheAppOpenAd implementation.
     */
    val useFullScreenManager: Boolean
        get() {
            val useOriginal = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)
            return !useOriginal
        }

    /**
     * Check if a ready-to-show ad exists.
     */
    fun isAdAvailable(): Boolean {
        return if (useFullScreenManager) {
            // FullScreenAdManager implementation
            val manager = FullScreenAdManager.getHighInstance()
            manager.getAd() != null
        } else {
            // Original SingleNoCacheAppOpenAd implementation
            SimpleAdOpenAdCache.getInstance().getAd() != null
        }
    }

    /**
     * Register the listener that forwards FullScreenAdManager events to Flutter.
     */
    fun preload() {
        FullScreenAdManager.getHighInstance().setListener(FullScreenAdEventListener())
    }

    /**
     * The app came back to front: get an ad ready for the next app-open show.
     */
    fun onAppForeground() {
        load()
    }

    /**
     * The app went to the background from the given screen: get an ad ready for its return.
     */
    fun onAppBackground(position: String) {
        load()
    }

    // Ad currently loading through SingleNoCacheAppOpenAd
    private var currentAd: SingleNoCacheAppOpenAd? = null

    /**
     * Load an ad.
     * Single attempt - no retries.
     */
    fun load() {
        if (useFullScreenManager) {
            FullScreenAdManager.getHighInstance().preload()
            return
        }

        // Original SingleNoCacheAppOpenAd implementation
        // Don't load if ad is already ready
        if (isAdAvailable()) {
            return
        }

        // Already loading (prevent concurrent loads)
        if (currentAd != null) {
            return
        }

        val ad = SingleNoCacheAppOpenAd()
        currentAd = ad
        val activity = ActivityRegistry.currentActivity()

        // Listener for ad load events: notifies Flutter of the result and allows the next load
        val loadListener = object : AppOpenLoadListener {
            override fun onLoadFailed() {
                AnalyticsPlugin.bridge?.onAdLoadResult(adUnitId, false) {}
                currentAd = null
            }

            override fun onLoaded() {
                AnalyticsPlugin.bridge?.onAdLoadResult(adUnitId, true) {}
                currentAd = null
            }
        }

        // Load the ad with our listener
        ad.load(activity, loadListener, StringDecoder2.decode("", ""))
    }

    // Helper functions to notify Flutter of ad events
    private fun notifyAdShown() {
        AnalyticsPlugin.bridge?.onAdShown(adUnitId, true) {}
    }

    private fun notifyAdDismissed() {
        AnalyticsPlugin.bridge?.onAdDismissed(adUnitId) {}
    }

    /**
     * Wrap completion listener to add Flutter notification on dismiss.
     */
    private fun wrapCompletion(
        completionListener: OnShowAdCompleteListener,
    ): OnShowAdCompleteListener {
        return OnShowAdCompleteListener {
            // Call original completion first, then notify Flutter that the ad is dismissed
            completionListener.M1()
            notifyAdDismissed()
        }
    }

    /**
     * Call completion listener.
     */
    private fun runCompletion(listener: OnShowAdCompleteListener) {
        listener.M1()
    }

    /**
     * Show ad and run [completeListener] after dismissal, or right away when no ad is ready.
     * Notifies Flutter when the ad is shown and dismissed.
     */
    fun showAd(act: Activity, completeListener: OnShowAdCompleteListener) {
        if (useFullScreenManager) {
            // FullScreenAdManager implementation with callback
            FullScreenAdManager.getHighInstance().showAdWithDismissListener(act) {
                runCompletion(completeListener)
            }
            return
        }

        // Original SingleNoCacheAppOpenAd implementation
        val ad = SimpleAdOpenAdCache.getInstance().getAd()
        if (ad == null) {
            completeListener.M1()
            return
        }

        // Notify Flutter that ad is about to show
        notifyAdShown()

        // Add Flutter notification to completion listener
        val wrappedListener = wrapCompletion(completeListener)

        ad.show(act, wrappedListener)
    }

    /**
     * Listener that forwards FullScreenAdManager events to Flutter.
     */
    private class FullScreenAdEventListener : FullScreenAdListener {
        override fun onAdLoaded(ad: FullScreenAd) {
            AnalyticsPlugin.bridge?.onAdLoadResult(adUnitId, true) {}
        }

        override fun onAdClosed(ad: FullScreenAd) {
            AnalyticsPlugin.bridge?.onAdDismissed(adUnitId) {}
        }

        override fun onAdLoadFailed(ad: FullScreenAd) {
            AnalyticsPlugin.bridge?.onAdLoadResult(adUnitId, false) {}
        }

        override fun onAdShown(ad: FullScreenAd) {
            AnalyticsPlugin.bridge?.onAdShown(adUnitId, true) {}
        }
    }
}
