/*
 * Plays a local video file muted inside a TextureView as a short preview that follows the host
 * activity's lifecycle. Surface-texture callbacks create and asynchronously prepare a MediaPlayer,
 * and onPrepared attaches the surface, sizes the view to the video's aspect ratio and starts
 * playback. A handler then checks the position every 100 ms, and at 5000 ms, or on completion, the
 * player seeks back to a short offset. Lifecycle pause, resume and destroy events map to pause,
 * start and release, and the listener receives success or failure.
 */
package com.milelia.screenrecorder.home.result.video

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.min
import unnamed.AppContext
import unnamed.DisplayUtils
import unnamed.FeatureReporter
import unnamed.HostActivity
import unnamed.RoundedOutlineProvider
import unnamed.StringDecoder2

class PlayerController(
    private val activity: HostActivity,
    private val textureView: TextureView,
    private val videoPath: String
) : TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnErrorListener, VideoPlayer {

    /**
     * Bounds used by adjustLayout, taken from the surface size in the texture callbacks or set by
     * the caller through setMaxWidth and setMaxHeight.
     */
    var maxWidth = 0
        private set
    var maxHeight = 1
        private set
    private var surface: Surface? = null
    /**
     * Once true, attachSurface skips re-attaching; onSurfaceTextureDestroyed clears it so a
     * recreated texture gets a new surface.
     */
    private var surfaceAttached = false
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True from onPrepared until release; startPlayback and checkLoopPosition do nothing while it
     * is false.
     */
    private var prepared = false
    private var handler: Handler? = null
    var listener: VideoPlayer.ResultListener? = null
        private set
    /**
     * Lets onSurfaceTextureUpdated, which fires on every frame, call preparePlayer just once.
     */
    private var prepareRequested = false

    init {
        textureView.surfaceTextureListener = this
        // ON_RESUME goes through startPlayback, which can also create the player if the texture
        // already exists.
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                release()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                pausePlayback()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                startPlayback()
            }
        })
    }

    // Fits the view to the video's aspect ratio within the available height and width.
    private fun adjustLayout(player: MediaPlayer?) {
        val videoWidth = player?.videoWidth ?: 1
        val videoHeight = player?.videoHeight ?: 1
        // Example: a 1920x1080 video gives a ratio of about 1.78; with maxHeight 1000 the width is
        // 1777, and if maxWidth is 900 the result becomes 900x506. A null player falls back to a
        // ratio of 1.
        val ratio = videoWidth.toFloat() / videoHeight
        var width = maxHeight * ratio
        var viewHeight = maxHeight
        if (width > maxWidth) {
            width = maxWidth.toFloat()
            viewHeight = (maxWidth / ratio).toInt()
        }
        textureView.layoutParams = textureView.layoutParams.apply {
            this.width = width.toInt()
            this.height = viewHeight
        }

        // The rounded outline is applied 200 ms later through the view's message queue, after the
        // new layout params are set.
        textureView.postDelayed({
            applyRoundedOutline()
        }, 200)
    }

    private fun applyRoundedOutline() {
        textureView.outlineProvider = RoundedOutlineProvider(DisplayUtils.dpToPx(AppContext.context, 16f).toFloat())

        textureView.clipToOutline = true
    }

    private fun isActivityAlive(): Boolean = !activity.isFinishing

    private fun preparePlayer() {
        // Returns early while finishing, or when a player already exists, so the several callbacks
        // that reach here create at most one player.
        if (!isActivityAlive()) return
        if (mediaPlayer != null) return
        // Ticks are posted to this handler, which holds the controller only weakly.
        handler = PlayerHandler(this)
        try {
            mediaPlayer = MediaPlayer().apply {
                setOnPreparedListener(this@PlayerController)
                setOnSeekCompleteListener(this@PlayerController)
                setOnCompletionListener(this@PlayerController)
                setOnErrorListener(this@PlayerController)
                setDataSource(AppContext.context, Uri.fromFile(File(videoPath)))
                // prepareAsync returns at once; onPrepared or onError follows later.
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FeatureReporter.logEngineFeature(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            listener?.onResult(false)
        }
    }

    // Position the preview returns to: 1000 ms, 500 ms, or the whole duration for short clips.
    private fun getSeekTarget(): Int {
        // Traced: a 3000 ms clip gives 1000, an 800 ms clip gives 500, and a 300 ms clip gives
        // 300.
        val duration = mediaPlayer?.duration ?: 0
        var seekTo = 1000
        if (duration < 1000) {
            seekTo = 500
            if (duration < 500) {
                return duration
            }
        }
        return seekTo
    }

    private fun startPlayback() {
        if (mediaPlayer == null && textureView.surfaceTexture != null) {
            preparePlayer()
        }
        if (!prepared) return
        // Keeps a prepare that finishes while the activity is in the background from starting
        // playback; the next ON_RESUME starts it.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        try {
            // Volume is zero on both channels, so the preview is silent.
            mediaPlayer?.setVolume(0f, 0f)
            mediaPlayer?.start()
        } catch (e: Exception) {
        }
        scheduleTick()
    }

    private fun attachSurface(surfaceTexture: SurfaceTexture?): Boolean {
        // The Surface wrapper is built once and reused; failure to set it is reported to the
        // listener and returned as false.
        if (surfaceAttached) return true
        if (surface == null && surfaceTexture != null) {
            surface = Surface(surfaceTexture)
        }
        surface?.let {
            try {
                mediaPlayer?.setSurface(it)
                surfaceAttached = true
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.onResult(false)
                return false
            }
        }
        return true
    }

    private fun scheduleTick() {
        // Removing before sending keeps at most one pending tick.
        handler?.removeMessages(0)
        handler?.sendEmptyMessageDelayed(0, 100)
    }

    private fun cancelTick() {
        handler?.removeMessages(0)
    }

    // The preview plays at most 5 seconds, then pauses and seeks back.
    private fun checkLoopPosition() {
        val player = mediaPlayer ?: return
        if (!prepared) return
        val duration = player.duration
        val position = mediaPlayer?.currentPosition ?: 0
        if (duration <= 0) return
        // A negative position counts as 0. For example, 5100 ms into an 8000 ms clip pauses
        // playback and seeks to 1000; a clip under 5000 ms never trips this and returns through
        // onCompletion instead.
        val capped = min(if (position < 0) 0 else position, duration)
        if (capped >= 5000) {
            pausePlayback()
            mediaPlayer?.seekTo(getSeekTarget())
        }
    }

    override fun release() {
        // The listeners are cleared first so callbacks stop reaching the controller during
        // teardown. The player is released on a new thread, which also clears mediaPlayer, while
        // both surfaces are released right away on the calling thread.
        mediaPlayer?.setOnErrorListener(null)
        mediaPlayer?.setOnCompletionListener(null)
        mediaPlayer?.setOnPreparedListener(null)
        object : Thread() {
            override fun run() {
                super.run()
                mediaPlayer?.let {
                    try {
                        it.release()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    mediaPlayer = null
                }
            }
        }.start()
        surface?.release()
        textureView.surfaceTexture?.release()
        prepared = false
    }

    override fun setMaxHeight(height: Int) {
        this.maxHeight = height
    }

    override fun setListener(listener: VideoPlayer.ResultListener?) {
        this.listener = listener
    }

    fun pausePlayback() {
        try {
            val player = mediaPlayer
            // Pause and tick cancellation happen only while the player is actually playing.
            if (player != null && player.isPlaying) {
                mediaPlayer?.pause()
                cancelTick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // At the end of the clip, ticks stop and the seek back triggers onSeekComplete.
        if (mediaPlayer != null) {
            cancelTick()
            mediaPlayer?.seekTo(getSeekTarget())
        }
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        FeatureReporter.logEngineFeature(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        listener?.onResult(false)
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true
    }

    override fun onPrepared(mp: MediaPlayer?) {
        if (mediaPlayer != null) {
            // The surface must be attached before the layout is sized and playback starts.
            if (!attachSurface(textureView.surfaceTexture)) {
                listener?.onResult(false)
                return
            }
            adjustLayout(mp)
            prepared = true
            startPlayback()
            checkLoopPosition()
        }
        // Reports success whenever the player still exists after the setup above.
        listener?.onResult(mediaPlayer != null)
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        if (mediaPlayer != null) {
            cancelTick()
            // After a seek, ticks resume only if the player is still playing, so a pause-then-seek
            // from checkLoopPosition stays paused.
            checkLoopPosition()
            try {
                if (mediaPlayer?.isPlaying == true) {
                    scheduleTick()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // If the player was already prepared when the texture is recreated, the new surface is
        // attached here; preparePlayer is a no-op when a player already exists.
        if (prepared) attachSurface(surface)
        setMaxWidth(width)
        setMaxHeight(height)
        preparePlayer()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The player is detached before the surface is released. Returning true lets the view
        // release the SurfaceTexture.
        mediaPlayer?.setSurface(null)
        this.surface?.release()
        this.surface = null
        surfaceAttached = false
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        setMaxWidth(width)
        setMaxHeight(height)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        if (prepareRequested) return
        preparePlayer()
        prepareRequested = true
    }

    override fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
    }

    /**
     * Uses the looper of the thread that created it. Each message checks the position and reposts
     * itself every 100 ms while a player exists; the weak reference keeps pending messages from
     * holding the controller.
     */
    private class PlayerHandler(controller: PlayerController) : Handler() {
        private val holder = WeakReference(controller)
        override fun handleMessage(msg: Message) {
            holder.get()?.let {
                if (it.mediaPlayer != null) {
                    it.checkLoopPosition()
                    sendEmptyMessageDelayed(0, 100)
                }
            }
        }
    }

    companion object {
        @JvmField
        val TAG = StringDecoder2.decode("", "")
    }
}
