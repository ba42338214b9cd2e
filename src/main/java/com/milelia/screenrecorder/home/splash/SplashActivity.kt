/*
 * Runs the launch splash: it plays an animation, updates the first-launch and launch-count
 * preferences, optionally waits for a full-screen ad, and then navigates to the next screen once.
 * Every route ends in proceedToNext: the timeout message, P1 when no ad loads, the ad-closed
 * callback after z0, and onNewIntent. The navigated flag turns every route after the first into a
 * no-op. An ad that becomes ready while the activity is paused is deferred through pendingAdShow
 * until onResume. The companion's firstLaunchPending lasts for the whole process, so launch
 * counting happens only on the first splash of a process.
 */
package com.milelia.screenrecorder.home.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdCool
import com.google.android.gms.ads.ad.full.FullScreenAd
import com.google.android.gms.ads.ad.full.FullScreenAdManager
import com.google.android.gms.ads.data.AdServerData
import com.google.android.gms.ads.open.ISplashActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBase
import unnamed.AdManager
import unnamed.AppInBackgroundEvent
import unnamed.AppOpenAdManager
import unnamed.AppStateLogger
import unnamed.ArcDetector
import unnamed.AudioSource
import unnamed.BuildConfig
import unnamed.DisplayUtils
import unnamed.EventUploader
import unnamed.FragmentApi
import unnamed.LifecycleHelper
import unnamed.LogUtils
import unnamed.NotificationHelper2
import unnamed.Notifier
import unnamed.PrefsHelper2
import unnamed.R
import unnamed.RecorderSettings
import unnamed.RecordingState
import unnamed.StringDecoder2
import unnamed.TaskTracker

class SplashActivity : ActivityBase(), ISplashActivity, FragmentApi {
    private lateinit var splashAnimation: LottieAnimationView
    /**
     * Set at the end of onCreate. It is zeroed after the first duration log, so z0 and
     * proceedToNext log the duration at most once between them.
     */
    private var startTime = 0L
    /**
     * Snapshot of firstLaunchPending taken before setupSplash clears it. It is later passed to
     * trackExit.
     */
    private var initialFirst = false
    /**
     * Set when the activity stops before navigating, excluding configuration changes. onResume
     * clears it, and onDestroy reports abandonment if it is still set.
     */
    private var stoppedInBackground = false
    private var adPosition = StringDecoder2.decode("", "")
    /**
     * Set by z0 when the ad is ready but the activity is not resumed. onResume consumes it.
     */
    private var pendingAdShow = false
    private var resumed = false
    /**
     * Guard that lets proceedToNext navigate only once. isReady and the ad callbacks also check
     * it.
     */
    private var navigated = false
    /**
     * -1 means no entry code. setupSplash may set a value from 2002 to 2006, which chooses
     * launchWithEntry.
     */
    private var entryCode = -1
    private var hasShowAd = false

    private val lifecycleHelper = LifecycleHelper()
    /**
     * Every message uses what = 0 and leads to proceedToNext, so removeMessages(0) cancels the
     * pending timeout.
     */
    private val timeoutHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            proceedToNext()
        }
    }

    override fun B5(): Boolean {
        return true
    }
    /**
     * When true, setupSplash resets the first-launch prefs, the timeout becomes one hour, and
     * proceedToNext takes launchDirect.
     */
    override fun K3(): Boolean {
        return AppOpenAdManager.useFullScreenManager
    }

    /**
     * Cancels the timeout and navigates immediately, without waiting for the delay to expire.
     */
    override fun P1() {
        timeoutHandler.removeMessages(0)
        proceedToNext()
    }

    /**
     * Each launch helper disables the transition animation, navigates through Notifier and
     * finishes the splash.
     */
    private fun launchWithEntry(entry: Int) {
        overridePendingTransition(0, 0)
        Notifier.getInstance().build(StringDecoder2.decode("", "")).withInt(StringDecoder2.decode("", ""), entry)
            .withBoolean(StringDecoder2.decode("", ""), true).navigation()
        finish()
    }

    private fun launchDirect() {
        overridePendingTransition(0, 0)
        Notifier.getInstance().build(StringDecoder2.decode("", "")).navigation()
        finish()
    }

    private fun launchFallback() {
        overridePendingTransition(0, 0)
        Notifier.getInstance().build(StringDecoder2.decode("", ""))
            .withInt(StringDecoder2.decode("", ""), 0).navigation()
        finish()
    }

    private fun proceedToNext() {
        if (navigated) {
            return
        }
        navigated = true
        TaskTracker.onSplashFinish()
        // startTime is 0 here if z0 has already logged the duration.
        if (startTime > 0L) {
            LogUtils.logSplashDuration(K3(), System.currentTimeMillis() - startTime)
            startTime = 0L
        }
        AdManager.Holder.getInstance().onSplashFinished()
        val path: String
        // K3 takes precedence. Otherwise an entry code leads to launchWithEntry unless
        // AdCool.isPro(). For example, launch count 5 with isPro false goes to
        // launchWithEntry(2004), and everything else goes to launchFallback.
        if (K3()) {
            launchDirect()
            path = StringDecoder2.decode("", "")
        } else if (hasEntryCode() && !AdCool.isPro()) {
            launchWithEntry(entryCode)
            path = StringDecoder2.decode("", "")
        } else {
            launchFallback()
            path = StringDecoder2.decode("", "")
        }
        stopSplashAnimation()
        TaskTracker.trackExit(initialFirst, path)
    }

    private fun setDefaultSettings() {
        // API 29 and above get API29_DEFAULT, older versions get LEGACY_DEFAULT. The audio flag is
        // false in both cases.
        if (Build.VERSION.SDK_INT >= 29) {
            RecordingState.getInstance().setAudioSource(AudioSource.API29_DEFAULT)
            RecordingState.getInstance().setAudioFlag(false)
        } else {
            RecordingState.getInstance().setAudioSource(AudioSource.LEGACY_DEFAULT)
            RecordingState.getInstance().setAudioFlag(false)
        }
    }

    private fun hasEntryCode(): Boolean {
        return entryCode != -1
    }

    private fun stopSplashAnimation() {
        splashAnimation.cancelAnimation()
        splashAnimation.clearAnimation()
    }

    private fun resumeAfterAd() {
        // Set before showing, so that onNewIntent can tell an ad has started and may end the
        // splash.
        hasShowAd = true
        AppOpenAdManager.showAd(this) { proceedOnAdClosed() }
    }

    private fun proceedOnAdClosed() {
        proceedToNext()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TaskTracker.onSplashStart()
        // Must be read before setupSplash, which clears firstLaunchPending.
        initialFirst = firstLaunchPending
        NotificationHelper2.getInstance().clear()
        NotificationHelper2.getInstance().init()
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        DisplayUtils.initWindow(this)
        setContentView(R.layout.activity_splash)
        LogUtils.logScreen(StringDecoder2.decode("", ""))
        DisplayUtils.setTranslucentStatus(this, true)
        DisplayUtils.setTranslucentNavigation(this, true)
        RecorderSettings.getInstance().setArcDevice(ArcDetector.isArcDevice())
        // On API 33 and above, a check result other than 0 (PERMISSION_GRANTED) triggers a request
        // with code 4521, which onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= 33 && checkSelfPermission(StringDecoder2.decode("", "")) != 0) {
            requestPermissions(arrayOf(StringDecoder2.decode("", "")), 4521)
            LogUtils.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        }
        setupSplash()
        if (!RecorderSettings.getInstance().getState().isEnabled() && RecorderSettings.getInstance().isSingleSession()) {
            LogUtils.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        }
        EventUploader.upload()
        val density = resources.displayMetrics.density
        // Set after setupSplash has run, so the logged duration is measured from this point rather
        // than from the start of onCreate.
        startTime = System.currentTimeMillis()
        lifecycleHelper.register(application)
    }

    override fun onStop() {
        super.onStop()
        // isChangingConfigurations excludes recreation, such as rotation, from counting as being
        // left in the background.
        if (!navigated && !isChangingConfigurations()) {
            stoppedInBackground = true
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Cleanup happens only when the activity is really finishing. An ordinary pause keeps the
        // animation and the timeout running.
        if (this.isFinishing()) {
            stopSplashAnimation()
            timeoutHandler.removeMessages(0)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        stoppedInBackground = false
        // Shows an ad that z0 deferred because the activity was not in the foreground at the time.
        if (pendingAdShow) {
            pendingAdShow = false
            resumeAfterAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports abandonment only if the user left before navigation and the destroy is not
        // caused by a configuration change.
        if (stoppedInBackground && !navigated && !isChangingConfigurations()) {
            TaskTracker.trackAbandon(adPosition)
        }
        EventBus.getDefault().unregister(this)
        lifecycleHelper.unregister(application)
        timeoutHandler.removeMessages(0)
        FragmentApi.unregister()
        stopSplashAnimation()
    }

    fun setupSplash() {
        splashAnimation = findViewById(R.id.anim_view)
        splashAnimation.playAnimation()
        FragmentApi.register(this)
        // With K3, the prefs are forced to first launch done with a count of 1, and the default
        // audio settings are applied.
        if (K3()) {
            PrefsHelper2.putBoolean3(firstLaunchKey, true)
            PrefsHelper2.putInt3(launchCountKey, 1)
            setDefaultSettings()
        } else {
            // Counting happens only when the stored flag is true and only once per process. Count
            // 2 maps to 2003, 5 to 2004, 8 to 2005 and 11 to 2006. Any other count leaves
            // entryCode at -1.
            if (PrefsHelper2.getBoolean2(firstLaunchKey, false)) {
                if (firstLaunchPending) {
                    val count = PrefsHelper2.getInt2(launchCountKey) + 1
                    PrefsHelper2.putInt3(launchCountKey, count)
                    if (count == 2) {
                        entryCode = 2003
                    } else if (count == 5) {
                        entryCode = 2004
                    } else if (count == 8) {
                        entryCode = 2005
                    } else if (count == 11) {
                        entryCode = 2006
                    }
                }
            } else if (!PrefsHelper2.hasKey(firstLaunchKey)) {
                entryCode = 2002
                PrefsHelper2.putBoolean3(firstLaunchKey, false)
            }
        }
        if (firstLaunchPending) {
            firstLaunchPending = false
        }
        adPosition = if (FullScreenAdManager.getHighInstance().isAllowed()) {
            StringDecoder2.decode("", "")
        } else {
            StringDecoder2.decode("", "")
        }
        // The delay is 2 s when no full-screen ad is allowed and one hour with K3. With an entry
        // code it is the remote-config value in seconds, default 30, so 30 gives 30000 ms.
        // Otherwise it is AdServerData's splash timeout.
        val delay = if (!FullScreenAdManager.getHighInstance().isAllowed()) {
            2000L
        } else if (K3()) {
            60 * 60 * 1000L
        } else if (hasEntryCode()) {
            AdCool.getRemoteConfig().getInt(StringDecoder2.decode("", ""), 30) * 1000L
        } else {
            AdServerData.getInstance().getSplashTimeout()
        }
        timeoutHandler.sendEmptyMessageDelayed(0, delay)
        // The splash ad's outcome comes back through the ISplashActivity hooks: z0 when it is
        // ready, P1 when none could be loaded.
        if (FullScreenAdManager.getHighInstance().isAllowed()) {
            FullScreenAdManager.getHighInstance().getOrCreateAd(object : FullScreenAd.AdListener {
                override fun onLoadFailed(error: Int) {
                    // Callbacks are moved to the main thread and ignored once navigation has
                    // already happened.
                    runOnUiThread { if (!navigated) P1() }
                }

                override fun onLoaded() {
                    runOnUiThread { if (!navigated) z0() }
                }

                override fun onShown() {
                }

                override fun onDismissed() {
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppInBackground(event: AppInBackgroundEvent) {
        AppStateLogger.instance.log(StringDecoder2.decode("", ""))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Ends the splash only for intents that carry the boolean extra, and only after an ad has
        // begun showing. Any other intent is ignored.
        if (intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false)) {
            if (BuildConfig.DEBUG) {
                StringDecoder2.decode("", "")
                StringBuilder().append("====== call back Splash, hasShowAd=").append(hasShowAd)
            }
            if (hasShowAd) {
                lifecycleHelper.onReturn(this)
                proceedToNext()
            }
        }
    }

    /**
     * Left empty so that Back cannot leave the splash before navigation.
     */
    override fun onBackPressed() {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults[0] == 0 means the permission requested in onCreate was granted.
        if (requestCode == 4521 && grantResults.isNotEmpty() && grantResults[0] == 0) {
            LogUtils.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        }
    }

    /**
     * Stays true until proceedToNext sets navigated.
     */
    override val isReady: Boolean
        get() = !navigated

    override fun reset() {
    }

    override fun attachFragment(index: Int, fragment: Fragment) {
    }

    override fun detachAll() {
    }

    /**
     * Cancelling the timeout means it can no longer end the splash. Once the ad is shown, its
     * closed callback does. If the activity is paused, the show waits for onResume.
     */
    override fun z0() {
        if (startTime > 0L) {
            LogUtils.logSplashDuration(K3(), System.currentTimeMillis() - startTime)
            startTime = 0L
        }
        timeoutHandler.removeMessages(0)
        if (!resumed) {
            pendingAdShow = true
        } else {
            resumeAfterAd()
        }
    }

    /**
     * firstLaunchPending is shared across the process. It starts true and becomes false after the
     * first setupSplash, so recreating the splash within the same process skips counting.
     */
    companion object {
        private val firstLaunchKey = StringDecoder2.decode("", "")
        private val launchCountKey = StringDecoder2.decode("", "")
        private var firstLaunchPending = true
    }
}
