/*
 * Shows an interstitial ad in a normal or fullscreen layout, chosen by a process-wide flag set
 * through setFullscreen. bindCloseButton stores the close and countdown views, and onAdViewed uses
 * them. When the ad is viewed, it hides the close view and counts down once per second from a
 * remote-config value, then shows the close view again at zero. wrapInLayout hides blank headline
 * and body texts. onCreate and onStart adjust the bars, the display cutout and the insets.
 */
package com.milelia.screenrecorder.home

import android.os.Build
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdCool
import kotlinx.coroutines.delay
import unnamed.DisplayUtils
import unnamed.LayoutIds
import unnamed.LogUtils
import unnamed.ViewIds
import unnamed.StringDecoder2

class InterstitialAdActivity : com.google.android.gms.ads.ad.full.InterstitialAdActivity() {

    private var placeholderView: View? = null
    private var countdownText: TextView? = null

    /**
     * The flag is read each time this is called, so a change through setFullscreen affects only
     * later calls.
     */
    override fun getLayoutId(): Int =
        if (fullscreen) LayoutIds.interstitialAdFullscreen else LayoutIds.interstitialAd

    override fun onReady() {
        super.onReady()

        if (fullscreen) {
            LogUtils.logMessage(StringDecoder2.decode("", ""))
        }
    }

    override fun onAdViewed() {
        super.onAdViewed()

        if (fullscreen) {
            LogUtils.logMessage(StringDecoder2.decode("", ""))
        }

        // The starting count in seconds comes from remote config and is 5 if unset. A zero or
        // negative value skips the countdown and leaves the close view as it was.
        var duration =
            AdCool.getRemoteConfig().getInt(StringDecoder2.decode("", ""), 5)

        if (duration > 0 && countdownText != null) {
            countdownText?.let { tview ->
                placeholderView?.visibility = View.INVISIBLE

                tview.text = duration.toString()
                tview.isVisible = true

                // Count down once per second, then reveal the close view again
                lifecycleScope.launchWhenStarted {
                    // launchWhenStarted suspends the loop while the activity is stopped, so time
                    // in the background is not counted. For example, starting at 3, the text shows
                    // 3, 2, 1, 0 and then hides after about three seconds.
                    while (duration > 0) {
                        delay(1000)
                        duration--

                        tview.text = duration.toString()
                    }

                    tview.isVisible = false
                    placeholderView?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun bindCloseButton(view: View?) {
        super.bindCloseButton(view)

        // If the view has no countdown id, countdownText stays null and onAdViewed skips the
        // countdown entirely.
        placeholderView = view?.findViewById<View>(ViewIds.close)
        countdownText = view?.findViewById<TextView>(ViewIds.countdown)
    }

    override fun wrapInLayout(adView: View?): View {
        fun hideIfEmpty(v: TextView?) {
            // Only non-null views with blank text are hidden. GONE also removes them from layout,
            // so they take up no space.
            if (v?.text?.isBlank() == true)
                v.visibility = View.GONE
        }

        hideIfEmpty(adView?.findViewById<TextView>(ViewIds.adHeadline))
        hideIfEmpty(adView?.findViewById<TextView>(ViewIds.adBody))

        return super.wrapInLayout(adView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.decorView

        super.onCreate(savedInstanceState)
        window?.let {
            WindowCompat.getInsetsController(it, it.decorView).apply {
                hide(WindowInsetsCompat.Type.navigationBars())
            }
        }

        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= 28) {
                // Short-edges mode lets the fullscreen content extend into a display cutout. The
                // attribute exists only from API 28.
                window.attributes = window.attributes.apply {
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 34) {
            try {
                val topInset = DisplayUtils.getTopInset(this)
                val target = window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
                ViewCompat.setOnApplyWindowInsetsListener(target) { v, insets ->
                    val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    v.setPadding(bars.left, topInset, bars.right, bars.bottom)
                    insets
                }
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        /**
         * The flag is shared by every instance in the process and is not saved with the activity
         * state.
         */
        private var fullscreen = false

        fun setFullscreen(`val`: Boolean) {
            fullscreen = `val`
        }
    }
}
