/*
 * Shows the result screen for a finished screen recording and plays it in a VideoPlayer drawn on a
 * TextureView. bindViews starts the flow after the base class binds its views. preparePlayer then
 * sets the title state, picks the file and creates the player, and the player's onResult callback
 * switches between the thumbnail and the controls. A file path is taken from onNewIntent or a
 * SavePathEvent only while none is known, with the last recording used as a fallback. The player
 * is released on configuration change and on destroy, and the activity draws edge to edge with its
 * own inset padding.
 */
package com.milelia.screenrecorder.home.result.video

import org.greenrobot.eventbus.Subscribe
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.interfaces.INotFrontActivity
import org.greenrobot.eventbus.ThreadMode
import unnamed.AudioSource
import unnamed.DrawableRes2
import unnamed.FileUtils2
import unnamed.FinishEvent
import unnamed.LayoutRes
import unnamed.RecordingState
import unnamed.ResourceIds4
import unnamed.ResultBaseActivity
import unnamed.SavePathEvent
import unnamed.ShareHelper2
import unnamed.VideoPlayerFactory
import unnamed.ViewIds2
import unnamed.Analytics
import unnamed.RecorderSettings
import unnamed.StringDecoder2

class VideoRecordResultActivity : ResultBaseActivity(), VideoPlayer.ResultListener, INotFrontActivity {

    /**
     * Shown only when audio was recorded without a denoise source; see updateControlsVisibility.
     */
    private lateinit var controlsView: View
    /**
     * Null until preparePlayer creates a player, and null again after releasePlayer.
     */
    private var player: VideoPlayer? = null
    /**
     * Lateinit, so it must be bound in bindViews before preparePlayer reads it.
     */
    private lateinit var textureView: TextureView
    private var titleView3: TextView? = null
    private var overlayView3: View? = null

    companion object {

        // Pads the root view by the system bar insets and paints it black.
        private fun applyInsets(view: View, x: WindowInsetsCompat): WindowInsetsCompat {
            val insets: Insets = x.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            view.setBackgroundColor(Color.BLACK)
            return x
        }
    }

    /**
     * Releases the player and detaches this activity as its listener, then drops the reference;
     * with no player it only sets the field to null.
     */
    private fun releasePlayer() {
        player?.apply {
            release()
            setListener(null)
        }
        player = null
    }

    /**
     * The context argument is not read, and the player is always built from filePath, so callers
     * pass filePath as path. Steps run in order: title state, file fallback, then player creation
     * with size limits and listener.
     */
    private fun preparePlayer(context: Context?, path: String?) {
        val thumbnailView = thumbnailView
        // Returns without doing anything until the base class has bound the title and thumbnail
        // views.
        if (titleView == null || thumbnailView == null) {
            return
        }

        Analytics.logPrefixed(StringDecoder2.decode("", ""))

        // An ended session with no path shows the pending title and spinner and stops here; a
        // later notifySavePath or onNewIntent call can supply the path and retry.
        if (hasActiveSession() && TextUtils.isEmpty(path)) {
            showErrorState()
            return
        }

        // The ready state is set before the file is checked, so a missing file still ends with the
        // ready title and onResult(false) showing the thumbnail.
        showLoadingState()

        // Falls back to the last recorded file when the given path is not usable.
        if (!FileUtils2.isValidFile(path)) {
            // The fallback needs a completed recording whose file name is a valid file; otherwise
            // onResult(false) keeps the thumbnail and no player is made.
            if (!RecordingState.getInstance().isReady) {
                onResult(false)
                return
            }

            if (!FileUtils2.isValidFile(RecordingState.getInstance().fileName)) {
                onResult(false)
                return
            }
            filePath = RecordingState.getInstance().fileName
        }

        player = VideoPlayerFactory.create(this, textureView, filePath)
        player?.apply {
            // Width is clamped to at least 0 and height to at least 1; a thumbnail not yet laid
            // out, reporting 0 by 0, gives limits of 0 and 1.
            setMaxWidth(Math.max(thumbnailView?.width ?: 0, 0))
            setMaxHeight(Math.max(thumbnailView?.height ?: 1, 1))
        }
        player?.setListener(this)
    }

    /**
     * True only when the recorder config exists and its ended flag is true; a null config or null
     * flag gives false.
     */
    private fun hasActiveSession(): Boolean {
        return RecorderSettings.getInstance().config?.ended == true
    }

    /**
     * Controls show when the record-audio or record-internal-audio flag is on and the audio source
     * is neither denoise variant; for example, record-audio with DENOISE_PRIMARY hides them.
     */
    private fun updateControlsVisibility() {
        val isDenoise = when (RecordingState.getInstance().getAudioSource()) {
            AudioSource.DENOISE_PRIMARY, AudioSource.DENOISE_SECONDARY -> true
            else -> false
        }
        if ((RecordingState.getInstance().isRecordAudioEnabled() || RecordingState.getInstance().isRecordInternalAudioEnabled()) && !isDenoise) {
            controlsView.visibility = View.VISIBLE
        } else {
            controlsView.visibility = View.GONE
        }
    }

    /**
     * The insets are applied by the decor view listener installed in onCreate.
     */
    override fun handlesWindowInsets(): Boolean {
        return true
    }

    /**
     * Pending state: pending title, visible spinner, disabled thumbnail, and control and home
     * views hidden but still taking space. Skipped while finishing.
     */
    protected fun showErrorState() {
        if (isFinishing) {
            return
        }
        titleView.setText(getString(ResourceIds4.result_title_pending))
        progressBar.visibility = View.VISIBLE
        thumbnailView.isEnabled = false
        controlView.visibility = View.INVISIBLE
        homeView.visibility = View.INVISIBLE
    }

    /**
     * On success the thumbnail is removed from layout and the controls appear; on failure the
     * thumbnail stays and the controls are removed.
     */
    override fun onResult(succeed: Boolean) {
        if (succeed) {
            thumbnailView.visibility = View.GONE
            controlView.visibility = View.VISIBLE
        } else {
            thumbnailView.visibility = View.VISIBLE
            controlView.visibility = View.GONE
        }
    }

    /**
     * Binds this class's views before super.bindViews, then prepares the player, because
     * preparePlayer needs both textureView from here and the title and thumbnail views the base
     * class binds.
     */
    protected override fun bindViews() {
        controlsView = findViewById<View>(ViewIds2.controls_layout)!!
        titleView3 = findViewById(ViewIds2.title_text)
        textureView = findViewById<TextureView>(ViewIds2.texture_view)!!
        overlayView3 = findViewById<View>(ViewIds2.overlay_view)
        super.bindViews()
        updateControlsVisibility()
        preparePlayer(this, filePath)
        progressBar.setIndeterminateDrawable(getDrawable(DrawableRes2.progress_indeterminate))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fromEventFinish(event: FinishEvent) {
        finish()
    }

    override fun getLayoutId(): Int {
        return LayoutRes.activity_video_record_result
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifySavePath(event: SavePathEvent) {
        try {
            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(event.path)) {
                filePath = event.path
                preparePlayer(this, filePath)
                updateControlsVisibility()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Releases the player before the base class handles the change, then requests insets again
        // so the listener re-pads the root for the new configuration.
        releasePlayer()
        super.onConfigurationChanged(newConfig)
        window?.apply {
            ViewCompat.requestApplyInsets(decorView)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            // Turning light appearance off gives light bar icons, which suit the black background
            // that applyInsets paints.
            val xa = WindowCompat.getInsetsController(this, decorView)
            xa.isAppearanceLightStatusBars = false
            xa.isAppearanceLightNavigationBars = false
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, x -> applyInsets(view, x) }
        }
    }

    protected override fun onDestroy() {
        // Clears the recorder's stopping flag first, marks the recording state released only if
        // the session ended, and releases the player last.
        RecorderSettings.getInstance().setStopping(false)
        super.onDestroy()
        if (hasActiveSession()) {
            RecordingState.getInstance().setReleased(true)
        }
        releasePlayer()
    }

    protected override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent?.apply {
            // -1 marks a missing id, so the restart branch below needs both an id and a path.
            val id = getIntExtra(StringDecoder2.decode("", ""), -1)
            val path = getStringExtra(StringDecoder2.decode("", ""))
            // The first path that arrives while none is known is loaded in place, and handling
            // ends there.
            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(path)) {
                filePath = path
                updateControlsVisibility()
                preparePlayer(this@VideoRecordResultActivity, filePath)
                return
            }
            // When a path is already known, an intent carrying an id and a path replaces this
            // instance: it finishes and starts a fresh activity with the same id and path.
            if (id != -1 && path != null) {
                finish()
                val intent = Intent(this@VideoRecordResultActivity, VideoRecordResultActivity::class.java)
                intent.putExtra(StringDecoder2.decode("", ""), id)
                intent.putExtra(StringDecoder2.decode("", ""), path)
                startActivity(intent)
            }
        }
    }

    /**
     * Sets skipRate, then plays the current file unless the activity is finishing.
     */
    protected override fun trackAction() {
        super.trackAction()
        skipRate = true
        if (isFinishing) {
            return
        }
        playVideo(filePath)
    }

    /**
     * Unless finishing, sets the camera preview flag and shares the current file; nothing happens
     * when filePath is null.
     */
    protected override fun resetSkipRate() {
        super.resetSkipRate()
        if (isFinishing) {
            return
        }
        filePath?.let {
            RecorderSettings.getInstance().setShowCameraPreview(true)
            ShareHelper2.shareContent(this, StringDecoder2.decode("", ""), it)
        }
    }

    /**
     * Ready state, the inverse of showErrorState: ready title, spinner removed, thumbnail enabled,
     * control and home views visible.
     */
    protected fun showLoadingState() {
        if (isFinishing) {
            return
        }
        titleView.setText(resources.getString(ResourceIds4.result_title_ready))
        progressBar.visibility = View.GONE
        thumbnailView.isEnabled = true
        controlView.visibility = View.VISIBLE
        homeView.visibility = View.VISIBLE
    }
}
