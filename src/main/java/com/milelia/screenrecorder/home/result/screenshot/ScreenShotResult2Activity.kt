/*
 * Shows a finished screenshot full-screen in a zoomable PhotoView, with a progress bar while the
 * file may still be growing and an edit button that passes the path to the image editor.
 * initialize reads the path and a mode from saved state or the launching intent. It then starts a
 * background thread that polls the file size and posts hideLoading back to the main thread, and it
 * loads the image from RecordingState's cached bitmap or else from the file through ImageLoader.
 * The activity registers on the EventBus in onCreate, unregisters in onDestroy, and finishes
 * itself on a GoneAndFinishEvent.
 */
package com.milelia.screenrecorder.home.result.screenshot

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.gms.ads.interfaces.INotFrontActivity
import com.milelia.screenrecorder.home.service.RecordService
import java.io.File
import unnamed.AnimRes
import unnamed.BaseFragmentActivity
import unnamed.CapturePermission
import unnamed.DisplayUtils
import unnamed.DrawableIds
import unnamed.FileUtils2
import unnamed.GoneAndFinishEvent
import unnamed.ImageLoader
import unnamed.LayoutRes
import unnamed.LogUtils
import unnamed.PrefsHelper2
import unnamed.RecorderSettings
import unnamed.RecordingLauncher
import unnamed.RecordingState
import unnamed.StringDecoder2
import unnamed.ThreadHelper
import unnamed.ViewIds2

class ScreenShotResult2Activity : BaseFragmentActivity(), View.OnClickListener,
    INotFrontActivity {
    /**
     * Read on every poll by FileStabilityThread, so assigning a different path ends a thread that
     * is still watching the old file.
     */
    private var filePath: String? = ""
    /**
     * Defaults to 1 when neither the saved state nor the intent supplies it, and is written back
     * in onSaveInstanceState.
     */
    private var screenshotMode = 1
    private var progressBar: ProgressBar? = null
    private lateinit var photoView: PhotoView
    private var active = false

    /**
     * Skipped while finishing, because the views may already be released.
     */
    private fun hideLoading() {
        if (!isFinishing) {
            progressBar?.visibility = View.GONE
            photoView.isEnabled = true
        }
    }

    private fun clearImage() {
        photoView.setImageBitmap(null)
    }

    /**
     * Asks for capture permission only on API levels above 29 and only when the check fails.
     */
    private fun checkOverlayPermission() {
        val hasOverlayPermission = CapturePermission.getInstance().hasPermission(this)
        if (Build.VERSION.SDK_INT > 29 && !hasOverlayPermission) {
            RecordService.requestCapturePermission(this, StringDecoder2.decode("", ""))
        }
    }

    private fun showLoading() {
        if (!isFinishing) {
            progressBar?.visibility = View.VISIBLE
            photoView.isEnabled = false
        }
    }

    /**
     * Hides the indicator first, so a missing file leaves it hidden and only an existing file
     * shows it until the thread finishes.
     */
    private fun loadScreenshotFile(file: String?) {
        hideLoading()
        if (FileUtils2.exists(file)) {
            showLoading()
            FileStabilityThread(
                file, this
            ).start()
        }
    }

    // Waits until the file stops growing, then hides the loading indicator on the main thread.
    class FileStabilityThread internal constructor(private val path: String?, private val activity: ScreenShotResult2Activity) : Thread() {

        override fun run() {
            super.run()
            val f = File(path)
            // Each pass records the length, sleeps 100 ms and compares: 2048 then 4096 bytes keeps
            // looping, while 4096 then 4096 breaks. The loop also ends when the file disappears or
            // the activity's path changes.
            while (FileUtils2.exists(path) && path == activity.filePath) {
                val size = f.length()
                try {
                    sleep(100L)
                } catch (e: InterruptedException) {
                    // An interrupt is only logged, and the size comparison still runs.
                    e.printStackTrace()
                }
                if (size >= f.length()) {
                    break
                }
            }
            // hideLoading touches views, so it must run on the main thread. It is posted however
            // the loop ended.
            ThreadHelper.getInstance()
                .runOnMain(Runnable { activity.hideLoading() })
        }
    }

    override fun onFinish() {
        overridePendingTransition(AnimRes.enter, AnimRes.exit)
    }

    /**
     * These keys are read back in initialize when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(StringDecoder2.decode("", ""), screenshotMode)
        outState.putString(StringDecoder2.decode("", ""), filePath)
    }

    /**
     * Both resize and rotation follow the same border flag, and the current time is stored
     * alongside.
     */
    fun updateSettings() {
        val imageHasBorder = FileUtils2.hasImageBorder()
        RecorderSettings.getInstance()
            .setAllowResize(imageHasBorder)
        RecorderSettings.getInstance()
            .setAutoRotate(imageHasBorder)
        PrefsHelper2.putLong2(
            StringDecoder2.decode("", ""),
            System.currentTimeMillis()
        )
    }

    fun initialize(savedInstanceState: Bundle?) {
        LogUtils.logPrefixed(StringDecoder2.decode("", ""))
        // Saved state wins over the intent. A missing saved path becomes an empty string.
        if (savedInstanceState != null) {
            screenshotMode = savedInstanceState.getInt(StringDecoder2.decode("", ""), 1)
            filePath = savedInstanceState.getString(StringDecoder2.decode("", ""), "")
        } else {
            screenshotMode = intent.getIntExtra(StringDecoder2.decode("", ""), 1)
            // The !! makes a missing path extra throw a NullPointerException.
            filePath = intent.getStringExtra(StringDecoder2.decode("", ""))!!
        }
        DisplayUtils.getScreenSize(applicationContext)
        val attributes = window.attributes
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        attributes.width = -1
        attributes.height = -1
        window.attributes = attributes
        // Needs the layout to have been set beforehand, as onCreate and onConfigurationChanged
        // both do.
        this.photoView = findViewById<PhotoView>(ViewIds2.photoView)!!
        progressBar = findViewById(ViewIds2.progressBar)
        photoView.setOnClickListener(this)
        findViewById<View>(ViewIds2.editButton)!!.setOnClickListener(this)
        // The loading indicator and the image load run independently of each other.
        loadScreenshotFile(filePath)
        loadImage(
            this,
            filePath
        )
        checkOverlayPermission()
    }

    fun loadImage(context: Context, str: String?) {
        // A cached bitmap is used in preference to decoding the file. lastShowTime is stamped only
        // on this branch, even when setting the bitmap throws.
        if (RecordingState.getInstance()
                .hasCachedBitmap(str)
        ) {
            try {
                photoView.setImageBitmap(
                    RecordingState.getInstance()
                        .getBitmap(str)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            RecordService.lastShowTime =
                System.currentTimeMillis()
        } else if (FileUtils2.exists(str)) {
            ImageLoader.with(context)
                .load(str)
                .asBitmap()
                .dontAnimate()
                .placeholder(DrawableIds.defaultImage)
                .into(photoView)
        }
    }

    /**
     * Only the edit button acts. Clicks on the photo view do nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == ViewIds2.editButton) {
            LogUtils.logTagged(
                StringDecoder2.decode("", ""),
                StringDecoder2.decode("", "")
            )
            RecordingLauncher.getInstance()
                .openImageEditor(this, filePath)
        }
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-inflates the layout and re-runs initialize with null, so the path and mode come from
        // the intent again. Settings and EventBus registration are not repeated.
        setContentView(LayoutRes.activityScreenshotResult2)
        initialize(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityScreenshotResult2)
        initialize(savedInstanceState)
        updateSettings()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        active = false
        clearImage()
        progressBar = null
    }

    @Subscribe
    fun onGoneAndFinish(event: GoneAndFinishEvent) {
        if (!isFinishing) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val intExtra = intent.getIntExtra(StringDecoder2.decode("", ""), -1)
            val stringExtra = intent.getStringExtra(StringDecoder2.decode("", ""))
            // -1 marks a missing mode. Only when both extras exist is this instance replaced by a
            // fresh one carrying them.
            if (intExtra != -1 && stringExtra != null) {
                finish()
                val intent2 = Intent(
                    this,
                    ScreenShotResult2Activity::class.java
                )
                intent2.putExtra(
                    StringDecoder2.decode("", ""),
                    intExtra
                )
                intent2.putExtra(StringDecoder2.decode("", ""), stringExtra)
                startActivity(intent2)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            // Drops the bitmap from the view as soon as the activity is finishing, before
            // onDestroy.
            clearImage()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the prepared flag on every resume.
        RecordingState.getInstance().setPrepared(false)
    }
}
