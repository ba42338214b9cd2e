/*
 * Shows a just-captured screenshot as an overlay preview that dismisses itself. The image path and
 * mode come from saved state or the launching intent. The image view is sized to the screen's
 * aspect ratio. A background watcher waits for the file to stop growing while a spinner shows, and
 * the bitmap comes from a cache or an image loader. The container plays a bounce and the activity
 * closes itself after 3.5 seconds unless touched. Clicks and touches lead to opening, editing or
 * dismissing, and one main-thread handler holds the pending auto-dismiss that touch-down, the
 * gone-and-finish event and destruction clear.
 */
package com.milelia.screenrecorder.home.result.screenshot

import android.animation.Keyframe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.gms.ads.interfaces.INotFrontActivity
import com.milelia.screenrecorder.home.service.RecordService
import java.io.File
import java.util.ArrayList
import kotlin.math.abs
import unnamed.AnimIds
import unnamed.BaseFragmentActivity
import unnamed.CapturePermission
import unnamed.CollectionsHelper
import unnamed.DisplayUtils
import unnamed.DrawableIds
import unnamed.FileUtils2
import unnamed.GoneAndFinishEvent
import unnamed.ImageLoader
import unnamed.LogUtils
import unnamed.Notifier
import unnamed.PrefsHelper2
import unnamed.RecorderSettings
import unnamed.RecordingLauncher
import unnamed.RecordingState
import unnamed.ResourceIds2
import unnamed.ResourceIds9
import unnamed.ShareHelper2
import unnamed.StringDecoder2
import androidx.core.view.WindowInsetsCompat
import unnamed.ThreadHelper
import androidx.core.view.WindowCompat

class ScreenShotResultActivity : BaseFragmentActivity(), View.OnClickListener, View.OnTouchListener, INotFrontActivity {

    /**
     * Kept so dismiss, the gone-and-finish event and onNewIntent can cancel a bounce that is still
     * running.
     */
    private var bounceAnimator: ObjectAnimator? = null

    /**
     * FileWatcher compares its own path against this field on every pass and stops once the two
     * differ.
     */
    private var imagePath = ""
    private var mode = 1

    private var progressBar: ProgressBar? = null
    /**
     * Every clear of this handler uses removeCallbacksAndMessages(null), which drops all pending
     * callbacks, including the auto-dismiss.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Touch-tracking fields, set on ACTION_DOWN and compared during ACTION_MOVE and ACTION_UP.
     */
    private var startTranslationY:Float = 0.0f
    private var downY:Float = -1.0f
    private var downX:Float = -1.0f
    private var deltaX:Float = 0.0f
    private var deltaY:Float = 0.0f
    private var touchDownTime:Long = 0
    private var swiping:Boolean = false

    /**
     * Cleared only by the fast-swipe dismiss, so a release after that swipe does not move the
     * container back.
     */
    private var snapBack:Boolean = true

    private var busy = false

    private var dismissed = false

    /**
     * Hides the spinner and re-enables the image so clicks and touches work again. It is skipped
     * once finishing because the watcher can post it after the activity has started to close.
     */
    private fun showResult() {
        if (isFinishing) {
            return
        }

        progressBar?.visibility = View.GONE
        imageView.isEnabled = true
    }

    /**
     * Assigned in initViews and reassigned each time the layout is re-inflated on a configuration
     * change.
     */
    private lateinit var imageView: AppCompatImageView
    private lateinit var container: ViewGroup
    private lateinit var shareButton: View

    // Waits until the file at the path stops growing, then shows the result on the main thread.
    private class FileWatcher(private val path:String, private val activity:ScreenShotResultActivity):  Thread() {

        /**
         * Each pass reads the size, sleeps 100 ms and stops unless the file grew. For example,
         * 40000 then 52000 bytes loops again, while 52000 then 52000 stops. A missing file or a
         * changed imagePath also ends the loop, and every exit still posts showResult.
         */
        override fun run() {
            super.run()

            val file = File(path)
            while (FileUtils2.isFileExists(path)) {
                if (path != activity.imagePath ) {
                    break
                }
                val size = file.length()

                try {
                    sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Uses >= so a file that shrank also counts as settled.
                if (size >= file.length()) {
                    break
                }
            }

            // View changes must run on the main thread, so the result is posted there rather than
            // applied from this thread.
            ThreadHelper.getInstance().runOnMainThread ({ activity.showResult() })
        }
    }

    /**
     * The flag is set before finish(); onDestroy resets it.
     */
    private fun dismiss() {
        dismissed = true
        bounceAnimator?.cancel()
        bounceAnimator = null
        finish()
    }

    private fun clearImage() {
        imageView.setImageBitmap(null)
    }

    private fun checkOverlayPermission() {
        val allowOverlayPermission = CapturePermission.getInstance().hasPermission(this)
        // Only on API levels above Q, and only when CapturePermission reports no permission, is
        // the request sent through RecordService.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!allowOverlayPermission) {
                RecordService.requestCapturePermission(this, StringDecoder2.decode("",""))
            }
        }
    }

    private fun showProgress() {
        if (isFinishing) {
            return
        }

        progressBar?.visibility = View.VISIBLE
        imageView.isEnabled = false
    }

    /**
     * showResult runs first, so a path with no file leaves no spinner and an enabled image.
     * Otherwise the spinner stays until the watcher reports that the file has settled.
     */
    private fun startFileWatch(filePath:String) {
        showResult()

        if (!FileUtils2.isFileExists(filePath)) {
            return
        }

        showProgress()

        FileWatcher(filePath, this).start()
    }

    override fun isOverlayStyle(): Boolean {
        return true
    }

    override fun onFinish() {
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
    }

    /**
     * Re-posted on ACTION_UP after a swipe, so lifting the finger restarts the full 3.5-second
     * delay.
     */
    fun scheduleAutoDismiss() {
        handler.postDelayed({ dismiss() }, 3500L)
    }

    /**
     * Copies the single ad-active flag into both the resize and auto-rotate settings, then stores
     * the current time under a preference key.
     */
    fun updateAdState() {
        val adActive = FileUtils2.isAdActive()
        RecorderSettings.getInstance().setAllowResize(adActive)
        RecorderSettings.getInstance().setAutoRotate(adActive)
        PrefsHelper2.putLong(StringDecoder2.decode("",""), System.currentTimeMillis())
    }
    /**
     * Saved state takes priority over the intent. On the intent path the image path extra must be
     * present, because the !! throws on null. onConfigurationChanged passes null, so the values
     * are read from the intent again.
     */
    fun initViews(savedInstanceState: Bundle?) {
        LogUtils.logPrefixed(StringDecoder2.decode("",""))
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(StringDecoder2.decode("",""), 1)
            imagePath = savedInstanceState.getString(StringDecoder2.decode("",""), "")
        } else {
            mode = intent.getIntExtra(StringDecoder2.decode("",""), 1)
            imagePath = intent.getStringExtra(StringDecoder2.decode("",""))!!

        }
        val screenSize = DisplayUtils.getScreenSize(applicationContext)

        val window = window
        // Stretches the window to fill the screen in both directions.
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params

        imageView = findViewById<AppCompatImageView>(ResourceIds9.ivScreenshot)!!
        progressBar = findViewById(ResourceIds9.progressBar)
        container = findViewById<ViewGroup>(ResourceIds9.layoutContainer)!!
        shareButton = findViewById<View>(ResourceIds9.btnShare)!!
        // The share button is hidden when the path contains the decoded substring and shown
        // otherwise.
        if (imagePath.contains(StringDecoder2.decode("",""), false)) {
            shareButton.visibility = View.GONE

        } else {
            shareButton.visibility = View.VISIBLE

        }

        findViewById<View>(ResourceIds9.btnOpen)!!.setOnClickListener(this)
        findViewById<View>(ResourceIds9.btnClose)!!.setOnClickListener(this)

        shareButton.setOnClickListener(this)

        imageView.setOnClickListener(this)
        imageView.setOnTouchListener(this)

        val layoutParams = imageView.layoutParams
        // Height equals width times screen height over screen width, with integer division. A
        // width of 540 on a 1080x2400 screen gives 540*2400/1080 = 1200.
        layoutParams.height = layoutParams.width * screenSize.y / screenSize.x
        imageView.layoutParams = layoutParams

        // The watch starts before the load so the spinner covers the time the loader spends
        // fetching the bitmap.
        startFileWatch(imagePath)

        loadImage(this, imagePath)

        checkOverlayPermission()

        startBounceAnimation()

        scheduleAutoDismiss()
    }

    /**
     * Builds a navigation request carrying the image path as a one-item string list plus fixed int
     * and boolean extras, then navigates.
     */
    fun saveScreenshot() {
        busy = false

        Notifier.getInstance()
            .build(StringDecoder2.decode("",""))
            .withInt(StringDecoder2.decode("",""), 0)
            .withStringList(StringDecoder2.decode("",""), ArrayList(CollectionsHelper.listOf(imagePath)))
            .withInt(StringDecoder2.decode("",""), 1)
            .withBoolean(StringDecoder2.decode("",""), true)
            .navigate()
    }

    fun openFile() {
        busy = false

        if (isFinishing) {
            return
        }

        // An empty path skips both the camera-preview flag and the share call.
        if (!TextUtils.isEmpty(imagePath)) {
            RecorderSettings.getInstance().setShowCameraPreview(true)
            ShareHelper2.shareContent(this, StringDecoder2.decode("",""), imagePath)
        }
    }

    /**
     * A cached bitmap wins and records RecordService.lastShowTime, and any exception from setting
     * it is only printed. With no cache entry and no file nothing loads. Otherwise the loader
     * decodes a bitmap with no animation and shows a placeholder meanwhile.
     */
    fun loadImage(context: Context, path: String) {
        val hasCachedBitmap = RecordingState.getInstance().hasCachedBitmap(path)
        if (hasCachedBitmap) {
            try {
                imageView.setImageBitmap(RecordingState.getInstance().getBitmap(path))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            RecordService.lastShowTime = System.currentTimeMillis()

            return
        }

        if (!FileUtils2.isFileExists(path)) {
            return
        }

        val glide = ImageLoader.with(context)
        glide.load(path)
            .asBitmap()
            .skipAnimation()
            .placeholder(DrawableIds.imagePlaceholder)
            .into(imageView)
    }

    /**
     * Over 2000 ms translationY starts at -10, accelerates to -30 at 30%, decelerates to 20 at 60%
     * and settles at 1 at the end.
     */
    fun startBounceAnimation() {
        val animator = ObjectAnimator.ofPropertyValuesHolder(container,
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                        Keyframe.ofFloat(0.0f, -10.0f),
                        Keyframe.ofFloat(0.3f, -30.0f).apply { interpolator = AccelerateInterpolator() },
                        Keyframe.ofFloat(0.6f, 20.0f).apply { interpolator = DecelerateInterpolator() },
                        Keyframe.ofFloat(1.0f, 1.toFloat()).apply { interpolator = DecelerateInterpolator() }
                )
        ).setDuration(2000)
        bounceAnimator = animator
        animator.start()
    }
    /**
     * Open and image clicks dismiss right away. Share opens the editor without dismissing, so the
     * auto-dismiss timer keeps running.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds9.btnOpen -> {
                LogUtils.logTagged(StringDecoder2.decode("",""),StringDecoder2.decode("","") )
                openFile()
                dismiss()
            }

            ResourceIds9.ivScreenshot -> {
                saveScreenshot()
                dismiss()
            }

            ResourceIds9.btnClose -> dismiss()

            ResourceIds9.btnShare -> {
                LogUtils.logTagged(StringDecoder2.decode("",""),StringDecoder2.decode("","") )
                RecordingLauncher.getInstance().openImageEditor(this, imagePath)
            }
        }
    }
    /**
     * Re-inflates the layout and reruns initViews from the intent, which reloads the image,
     * restarts the watcher and the bounce, and posts another auto-dismiss.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setContentView(ResourceIds2.activityScreenshotResult)
        initViews(null)
    }
    /**
     * Registration here is paired with the unregister in onDestroy, and is required for
     * onGoneAndFinish to receive events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.setAppearanceLightNavigationBars(false)
            insetsController.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }
        setContentView(ResourceIds2.activityScreenshotResult)
        initViews(savedInstanceState)
        updateAdState()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        // Drops the pending auto-dismiss so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)

        busy = false

        dismissed = false

        clearImage()

        progressBar = null
    }
    @Subscribe
    fun onGoneAndFinish(event: GoneAndFinishEvent) {
        if (isFinishing) {
            return
        }
        handler.removeCallbacksAndMessages(null)
        container.visibility = View.GONE
        bounceAnimator?.cancel()
        bounceAnimator = null
        finish()
    }
    /**
     * Only when the intent carries both a mode other than -1 and a path is this instance finished
     * and replaced by a new one built from those extras. Otherwise the intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val mode = intent.getIntExtra(StringDecoder2.decode("",""), -1)
            val path = intent.getStringExtra(StringDecoder2.decode("",""))
            if (mode != -1 && path != null) {
                bounceAnimator?.cancel()
                bounceAnimator = null
                finish()

                startActivity(Intent(this, ScreenShotResultActivity::class.java).apply {
                    putExtra(StringDecoder2.decode("",""), mode)
                    putExtra(StringDecoder2.decode("",""), path)
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the bitmap only when the activity is really closing, not on an ordinary pause.
        if (isFinishing) {
            clearImage()
        }
    }

    override fun onResume() {
        super.onResume()
        RecordingState.getInstance().setPrepared(false)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(StringDecoder2.decode("",""), mode)
        outState.putString(StringDecoder2.decode("",""), imagePath)
    }
    /**
     * Handles touches from the screenshot view only. A null event is still consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v == null || v.id != ResourceIds9.ivScreenshot) {
            return false
        }

        if (event == null) {
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                startTranslationY = container.translationY
                // Holding a finger on the image stops the auto-dismiss until release.
                handler.removeCallbacksAndMessages(null)
            }

            MotionEvent.ACTION_MOVE -> {
                deltaX = abs(downX - event.x)
                deltaY = abs(downY - event.y)

                // Both axes must move at least 50 px to count as swiping.
                swiping = deltaX >= 50 && deltaY >= 50

                // A downward drag returns early, so the container stays put and the reset below is
                // skipped.
                if (event.y >= downY) {
                    return false
                }

                // The container follows the finger upward by the vertical distance.
                container.translationY = -deltaY

                // For example, a 60 px rise within 150 ms dismisses, while the same rise at 300 ms
                // only moves the container and clears swiping.
                val delta = System.currentTimeMillis() - touchDownTime
                // A fast upward swipe dismisses the preview
                if (delta in 1..200 && deltaY >= 50) {
                    snapBack = false
                    dismiss()
                } else {
                    snapBack = true
                    swiping = false
                }
            }

            // swiping survives to release only when the last move returned early after passing 50
            // px on both axes, or took the fast dismiss. In the dismiss case snapBack is false, so
            // the container does not move.
            MotionEvent.ACTION_UP -> if (swiping) {
                if (snapBack) {
                    container.translationY = startTranslationY
                }
                scheduleAutoDismiss()
            } else if (System.currentTimeMillis() - touchDownTime < 100) {
                saveScreenshot()
                dismiss()
            }
        }

        // Returning true consumes the events, so the view receives the full gesture.
        return true
    }
}
