/*
 * Result screen shown after a recording, with a muted preview of the recorded video plus play and
 * share actions. The path comes from the base class's filePath, a SavePathEvent or a new intent,
 * and setupPlayer either shows an empty waiting state or creates a VideoPlayer through the
 * factory. The player's onResult callback switches between the thumbnail and the playback
 * controls. The player is released on configuration change and on destroy.
 */
package com.milelia.screenrecorder.home.result.video

import org.greenrobot.eventbus.Subscribe
import unnamed.RecordingState
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.interfaces.INotFrontActivity
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.RecorderSettings
import unnamed.AudioSource
import unnamed.DrawableRes
import unnamed.FinishEvent
import unnamed.LayoutRes
import unnamed.MediaStoreUris
import unnamed.ResourceIds4
import unnamed.ResultBaseActivity
import unnamed.SavePathEvent
import unnamed.ShareHelper2
import unnamed.VideoPlayerFactory
import unnamed.ViewIds2
import unnamed.StringDecoder2

class VideoRecordResult2Activity : ResultBaseActivity(), VideoPlayer.ResultListener,
    INotFrontActivity {

    private lateinit var titleView2: TextView
    private lateinit var videoTexture: TextureView
    private lateinit var container: View
    private lateinit var overlayView2: View
    private var videoPlayer: VideoPlayer? = null

    private fun setupPlayer(context: Context?, path: String?) {
        // Returns before doing anything until the base class has bound its views.
        titleView ?: return
        thumbnailView ?: return
        Analytics.logPrefixed(StringDecoder2.decode("", ""))
        // While isRecording is true and no path is known yet, the waiting state is shown;
        // notifySavePath or onNewIntent call back in once a path arrives.
        if (isRecording() && TextUtils.isEmpty(path)) {
            showEmptyState()
            return
        }
        showContentState()
        // For an invalid path, the code falls back to RecordingState's file name when that state
        // is ready and its name is valid; otherwise onResult(false) leaves the thumbnail showing.
        if (!MediaStoreUris.isValidPath(path)) {
            if (!RecordingState.getInstance().isReady) {
                onResult(false)
                return
            }
            if (!MediaStoreUris.isValidPath(RecordingState.getInstance().fileName)) {
                onResult(false)
                return
            }
            filePath = RecordingState.getInstance().fileName
        }
        // Uses filePath, which may have just been replaced above. The bounds come from the
        // thumbnail's current size, clamped to at least 0 for width and 1 for height.
        videoPlayer = VideoPlayerFactory.create(this, videoTexture, filePath)
        videoPlayer?.setMaxWidth(Math.max(thumbnailView?.width ?: 0, 0))
        videoPlayer?.setMaxHeight(Math.max(thumbnailView?.height ?: 1, 1))
        videoPlayer?.setListener(this)
    }

    private fun isRecording(): Boolean {
        return RecorderSettings.getInstance().config?.ended == true
    }

    private fun updateOverlayVisibility() {
        val source = RecordingState.getInstance().audioSource
        // The overlay shows when the overlay or countdown flag is set and the audio source is
        // neither INTERNAL nor MIC_AND_INTERNAL.
        val allowed = (source == AudioSource.INTERNAL || source == AudioSource.MIC_AND_INTERNAL)
        val shown = RecordingState.getInstance().isOverlayShown
        if ((shown || RecordingState.getInstance().isCountdownShown) && !allowed) {
            overlayView2.visibility = View.VISIBLE
        } else {
            overlayView2.visibility = View.GONE
        }
    }

    private fun releasePlayer() {
        videoPlayer?.release()
        videoPlayer?.setListener(null)
        videoPlayer = null
    }

    override fun bindViews() {
        // This activity's own views are bound before super.bindViews; setupPlayer runs after it
        // because it needs titleView and thumbnailView from the base class.
        findViewById<View>(ViewIds2.hiddenPanel)!!.visibility = View.GONE
        overlayView2 = findViewById<View>(ViewIds2.overlay)!!
        titleView2 = findViewById<TextView>(ViewIds2.title)!!
        videoTexture = findViewById<TextureView>(ViewIds2.videoTexture)!!
        container = findViewById<View>(ViewIds2.container)!!
        super.bindViews()
        updateOverlayVisibility()
        setupPlayer(this, filePath)
        progressBar.indeterminateDrawable = getDrawable(DrawableRes.progressSpinner)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fromEventFinish(event: FinishEvent) {
        finish()
    }

    override fun getLayoutId(): Int = LayoutRes.activityVideoRecordResult2

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifySavePath(event: SavePathEvent) {
        try {
            // Only the first path is taken; later events are ignored once filePath is set.
            if (TextUtils.isEmpty(filePath)) {
                if (!TextUtils.isEmpty(event.path)) {
                    filePath = event.path
                    setupPlayer(this, filePath)
                    updateOverlayVisibility()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        // The player is released here, and no new one is created in this method.
        releasePlayer()
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        // The stopping flag is cleared before teardown, and the released flag is set only when
        // isRecording is true.
        RecorderSettings.getInstance().setStopping(false)
        super.onDestroy()
        if (isRecording()) {
            RecordingState.getInstance().setReleased(true)
        }
        releasePlayer()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent != null) {
            val recordId = intent.getIntExtra(StringDecoder2.decode("", ""), -1)
            val newFilePath = intent.getStringExtra(StringDecoder2.decode("", ""))
            // If no path is known yet, this instance adopts the intent's path. Otherwise, an
            // intent carrying a record id (not the default -1) and a path finishes this screen and
            // opens a fresh one with the same extras.
            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(newFilePath)) {
                filePath = newFilePath
                updateOverlayVisibility()
                setupPlayer(this, filePath)
                return
            }
            if (recordId != -1 && newFilePath != null) {
                finish()
                val intent2 = Intent(this, VideoRecordResult2Activity::class.java)
                intent2.putExtra(StringDecoder2.decode("", ""), recordId)
                intent2.putExtra(StringDecoder2.decode("", ""), newFilePath)
                startActivity(intent2)
            }
        }
    }

    override fun trackAction() {
        super.trackAction()
        // skipRate is set even when the activity is finishing.
        skipRate = true
        if (isFinishing()) return
        ResultBaseActivity.playVideo(filePath)
    }

    override fun resetSkipRate() {
        super.resetSkipRate()
        if (isFinishing()) return
        if (filePath != null) {
            // The camera-preview setting is turned on before the share sheet opens for filePath.
            RecorderSettings.getInstance().setShowCameraPreview(true)
            ShareHelper2.shareContent(this, StringDecoder2.decode("", ""), filePath)
        }
    }

    override fun onResult(succeed: Boolean) {
        // Success shows the playback controls in place of the thumbnail; failure does the reverse.
        if (succeed) {
            thumbnailView.visibility = View.GONE
            controlView.visibility = View.VISIBLE
        } else {
            thumbnailView.visibility = View.VISIBLE
            controlView.visibility = View.GONE
        }
    }

    protected fun showContentState() {
        if (isFinishing) return
        // Content state: progress hidden, thumbnail enabled, controls and home visible.
        titleView.text = getResources().getString(ResourceIds4.contentStateTitle)
        progressBar.visibility = View.GONE
        thumbnailView.isEnabled = true
        controlView.visibility = View.VISIBLE
        homeView.visibility = View.VISIBLE
    }

    protected fun showEmptyState() {
        if (isFinishing) return
        titleView.text = getString(ResourceIds4.emptyStateTitle)
        progressBar.visibility = View.VISIBLE
        thumbnailView.isEnabled = false
        // INVISIBLE rather than GONE keeps the layout space for the controls and home view while
        // waiting.
        controlView.visibility = View.INVISIBLE
        homeView.visibility = View.INVISIBLE
    }
}
