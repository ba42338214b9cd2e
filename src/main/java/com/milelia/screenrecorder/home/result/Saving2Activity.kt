/*
 * Shows a looping saving animation, then waits for either a timed fallback or an ad-loaded event.
 * After that it shows a full-screen ad, and when the ad completes it sends a result event with the
 * request type and save path, then finishes. The save path can come from the intent, from saved
 * state, from a SavePathEvent or from onNewIntent. The shared handler, finishRunnable and
 * hasExecuteFinish together let executeFinish do its work at most once. EventBus stays registered
 * from onCreate until onDestroy.
 */
package com.milelia.screenrecorder.home.result

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdCool
import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil
import com.google.android.gms.ads.interfaces.INotFrontActivity
import com.milelia.screenrecorder.home.result.video.VideoRecordResultActivity
import unnamed.Analytics
import unnamed.Notifier
import unnamed.AdTracker
import unnamed.RecorderSettings
import unnamed.BaseFragmentActivity
import unnamed.BuildConfig
import unnamed.LayoutRes
import unnamed.ResourceIds4
import unnamed.ResultAdLoadedEvent
import unnamed.SavePathEvent
import unnamed.ViewIds2

class Saving2Activity : BaseFragmentActivity(), INotFrontActivity {

    private lateinit var mProgress: LottieAnimationView
    private var startTime = 0L
    /**
     * Set as soon as executeFinish starts, so later calls from the runnable, the ad event or a new
     * intent do nothing.
     */
    private var hasExecuteFinish = false

    private val handler = Handler(Looper.getMainLooper())

    private lateinit var mTvSaving: TextView

    private var requestType = 1
    private var savePath = ""
    /**
     * Milliseconds; it is both the short fallback delay and the minimum time on screen before an
     * ad-driven finish.
     */
    private val AD_WAIT_TIME = 500  // 最小展示时长阈值

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activitySaving)
        // Runs before EventBus registration, so a SavePathEvent delivered later overwrites the
        // value read here.
        theRealInitData(savedInstanceState)
        EventBus.getDefault().register(this)
        if (RecorderSettings.getInstance().isSingleSession) {
            Analytics.logTagged("NewUserFlow", "VideoSavingPV")
        }
        AdTracker.report()
        Analytics.logTagged("RecordSuccessRate", "VideoSavingPV")
        initViews()
        initRun()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setContentView(LayoutRes.activitySaving)
        initViews()
    }

    fun initRun() {
        mProgress.loop(true)
        mProgress.setImageAssetsFolder("load/")
        startTime = System.currentTimeMillis()

        // Example: a pro user, or any user with an ad ready, waits 500 ms. A non-pro user with no
        // ad and no remote value waits 3000 ms.
        val delay = if (AdCool.isPro() || ShowFullScreenAdUtil.hasAdToShow()) {
            AD_WAIT_TIME
        } else {
            AdCool.getRemoteConfig().getInt("u5stben5", 3000)
        }
        if (BuildConfig.DEBUG) {
            StringBuilder().append("====== initRun delay: ").append(delay)
        }
        handler.postDelayed(finishRunnable, delay.toLong())
    }

    fun theRealInitData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // On recreation, saved state takes priority over the intent. These two keys are shared
            // with onSaveInstanceState, openResult and onNewIntent, so they must stay identical
            // everywhere.
            requestType = savedInstanceState.getInt("4L8wCwL7", 1)
            savePath = savedInstanceState.getString("XWaHD5iH", "")
        } else {
            requestType = intent.getIntExtra("4L8wCwL7", 1)
            savePath = intent.getStringExtra("XWaHD5iH") ?: ""
            if (TextUtils.isEmpty(savePath)) {
                // An empty path on first launch marks the recorder as stopping; the path is then
                // expected from a SavePathEvent or a new intent.
                RecorderSettings.getInstance().isStopping = true
            }
        }
    }

    @Subscribe
    fun notifySavePath(event: SavePathEvent) {
        savePath = event.path
    }

    @Subscribe
    fun onAdLoaded(resultAdLoadedEvent: ResultAdLoadedEvent) {
        val debug = BuildConfig.DEBUG

        if (!hasExecuteFinish && !isFinishing) {
            val time = System.currentTimeMillis() - startTime
            // Example: if the ad loads 200 ms after start, the finish runs 300 ms later. If it
            // loads at 700 ms, the delay is -200 and the finish is posted at once.
            val delayTime = AD_WAIT_TIME - time
            if (debug) {
                StringBuilder().append("====== onAdLoaded, delay time: ").append(delayTime)
            }

            // Drops the pending fallback so that only one finish stays queued.
            handler.removeCallbacks(finishRunnable)

            if (delayTime > 0) {
                handler.postDelayed(finishRunnable, delayTime)
            } else {
                handler.post(finishRunnable)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("4L8wCwL7", requestType)
        outState.putString("XWaHD5iH", savePath)
    }

    private fun openResult(open: Boolean) {
        if (!isFinishing) {
            // The result event is sent only when open is true; the activity finishes either way.
            if (open) Notifier.getInstance().event("/WnotYTWV/lPU0yaf3")
                .putInt("4L8wCwL7", requestType)
                .putString("XWaHD5iH", savePath)
                .send(this)
            finish()
        }
    }

    private val finishRunnable = Runnable { executeFinish() }

    fun executeFinish() {
        if (hasExecuteFinish || isFinishing) {
            return
        }
        hasExecuteFinish = true
        mProgress.cancelAnimation()

        // In the foreground, the result is always opened after the ad. In the background, it is
        // opened only if an ad was ready at this moment.
        if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
            val debug = BuildConfig.DEBUG
            showAdThenOpen(true)
        } else {
            val hasAdToShow = ShowFullScreenAdUtil.hasAdToShow()
            if (BuildConfig.DEBUG) {
                StringBuilder().append("====== immediateOpen, not front, hasAd=").append(hasAdToShow)
            }
            showAdThenOpen(hasAdToShow)
        }
    }

    private fun showAdThenOpen(shouldOpen: Boolean) {
        // Clears any queued finish, so nothing fires again while the ad callback is pending.
        handler.removeCallbacksAndMessages(null)
        ShowFullScreenAdUtil.showAd(this, false) { openResult(shouldOpen) }
    }

    fun initViews() {
        setTransparentStatusBar(Color.TRANSPARENT)
        // Reassigned after each configuration change, so executeFinish cancels the animation on
        // the current view.
        mProgress = findViewById<LottieAnimationView>(ViewIds2.progress)!!
        mTvSaving = findViewById<TextView>(ViewIds2.tvSaving)!!
        val dots = "..."
        val loadingTxt = getString(ResourceIds4.saving)
        val txt = loadingTxt + dots
        mTvSaving.text = txt
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops a pending finishRunnable from running on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        val newIntent = intent ?: return

        val newType = newIntent.getIntExtra("4L8wCwL7", -1)
        val newPath = newIntent.getStringExtra("XWaHD5iH")

        // If this instance has no path yet and the new intent supplies one, it finishes now
        // instead of waiting for the delay or the ad.
        if (TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(newPath)) {
            newPath?.let { savePath = it }
            handler.removeCallbacksAndMessages(null)
            executeFinish()
            return
        }

        // Otherwise the new intent is acted on only when it carries both a type and a path.
        if (!(newType != -1 && newPath != null)) {
            return
        }

        // Goes straight to the result screen with the new extras, skipping the ad flow.
        finish()
        startActivity(
            Intent(this, VideoRecordResultActivity::class.java).apply {
                putExtra("4L8wCwL7", newType)
                putExtra("XWaHD5iH", newPath)
            }
        )
    }
}
