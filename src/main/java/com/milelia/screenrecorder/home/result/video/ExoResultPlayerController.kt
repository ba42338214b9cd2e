/*
 * Plays a recorded video file muted inside a TextureView as a looping-free preview that stops at
 * five seconds, and resizes the view to the video's aspect ratio. Surface callbacks and lifecycle
 * events arrive on the main thread, while the player is built, driven and released only through
 * PlaybackThread; results hop back to the main thread via mainHandler. The player is created
 * lazily by attachSurface once a SurfaceTexture exists, and playback starts only after the ready
 * state sets started and the activity is resumed. release is one-way: once released is set, every
 * entry point returns early.
 */
package com.milelia.screenrecorder.home.result.video

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import java.io.File
import unnamed.AppContext
import unnamed.DisplayUtils
import unnamed.FeatureReporter
import unnamed.HostActivity
import unnamed.LifecycleListener
import unnamed.LogUtils
import unnamed.MediaItem2
import unnamed.MediaPlayer3
import unnamed.PlaybackEngine
import unnamed.PlaybackThread
import unnamed.RoundOutlineProvider
import unnamed.ScaledSize
import unnamed.StringDecoder2
import unnamed.VideoSize

/**
 * Reports success once the first ready state shows a frame, or failure on build or playback error,
 * through the ResultListener.
 */
class ExoResultPlayerController(
    private val activity: HostActivity,
    private val textureView: TextureView,
    private val path: String,
) : TextureView.SurfaceTextureListener, VideoPlayer {

    private var listener: VideoPlayer.ResultListener? = null
    /**
     * maxWidth and viewHeight bound the sized view; viewHeight starts at 1 and both are replaced
     * by the real size in onSurfaceTextureAvailable.
     */
    private var maxWidth = 0
    private var viewHeight = 1

    private var player: MediaPlayer3? = null
    private var surface: Surface? = null
    /**
     * Set by attachSurface so the several callers (surface available, first frame, resume) cannot
     * queue a second player build.
     */
    private var surfaceAttaching = false
    /**
     * The volatile fields are written on the playback thread or the main thread and read on the
     * other.
     */
    @Volatile
    private var released = false
    @Volatile
    private var started = false
    @Volatile
    private var prepared = false
    @Volatile
    private var duration = 0L
    @Volatile
    private var videoWidth = 0
    @Volatile
    private var videoHeight = 0
    private var firstFrameDrawn = false
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Pauses and resumes with the host, and releases everything on destroy.
     */
    private val lifecycleObserver = object : LifecycleListener {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() = release()

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() = pausePlayback()

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() = resumePlayback()
    }

    init {
        textureView.surfaceTextureListener = this
        activity.lifecycle.addObserver(lifecycleObserver)
    }

    private fun isActivityAlive(): Boolean = !activity.isFinishing

    // --- Surface callbacks ---

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
        maxWidth = w
        viewHeight = h
        // Skipped after release so no new Surface is made; if the player already exists it gets
        // the new surface on its own thread.
        if (surface == null && !released) {
            val s = Surface(st)
            surface = s
            PlaybackThread.execute { player?.setVideoSurface(s) }
        }
        attachSurface()
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {
        maxWidth = w
        viewHeight = h
    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        val s = surface
        surface = null
        PlaybackThread.execute {
            player?.clearVideoSurface()
            // Releasing is posted back to the main thread only after the player has dropped the
            // surface, so it never renders into a released one.
            mainHandler.post { releaseSurfaceAndTexture(s, st) }
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself;
        // releaseSurfaceAndTexture does it.
        return false
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {
        // The first drawn frame retries attachSurface once, in case the earlier call returned
        // early.
        if (!firstFrameDrawn) {
            attachSurface()
            firstFrameDrawn = true
        }
    }

    /**
     * Runs on the main thread because it resizes the view; it also starts playback and reports
     * success.
     */
    private fun showFrame() {
        if (released) return
        applyVideoSize(videoWidth, videoHeight)
        resumePlayback()
        listener?.onResult(true)
    }

    private fun releaseSurfaceAndTexture(s: Surface?, st: SurfaceTexture) {
        s?.release()
        st.release()
    }

    // --- Playback state callbacks ---

    private val playerListener = object : PlaybackEngine.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            PlaybackThread.checkThread()
            val p = player ?: return
            when (playbackState) {
                // ready
                3 -> {
                    // The ready state can be reached again after seeks; only the first one sizes
                    // the view and reports a result.
                    if (prepared) return
                    prepared = true
                    // The sentinel -9223372036854775807 becomes 0, and with a zero duration the
                    // poller never enforces the preview limit.
                    duration = p.getDuration().let { if (it == -9223372036854775807L) 0L else it }

                    val sz = p.getVideoSize()
                    // A size of zero is ignored so applyVideoSize keeps any size already set by
                    // onVideoSizeChanged.
                    if (sz.width > 0 && sz.height > 0) {
                        videoWidth = sz.width
                        videoHeight = sz.height
                    }

                    started = true
                    mainHandler.post { showFrame() }
                }

                // ended
                4 -> {
                    // At the end of playback it pauses and seeks to the position from
                    // getPollIntervalMs, the same state the poller leaves at the preview limit.
                    stopPolling()
                    p.pause()
                    p.seekTo(getPollIntervalMs())
                }
            }
        }

        override fun onVideoSizeChanged(videoSize: ScaledSize) {
            if (videoSize.width > 0 && videoSize.height > 0) {
                videoWidth = videoSize.width
                videoHeight = videoSize.height
                mainHandler.post {
                    // Size changes before the first ready state are only stored; showFrame applies
                    // them later.
                    if (!released && started) {
                        updateVideoSize(videoSize.width, videoSize.height)
                    }
                }
            }
        }

        override fun onPlayerError(error: VideoSize) {
            LogUtils.recordException(error)
            FeatureReporter.logEngineFeature(
                StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
            )
            stopPolling()
            player?.pause()
            // The failure is reported on the main thread and suppressed after release.
            mainHandler.post {
                if (!released) {
                    listener?.onResult(false)
                }
            }
        }

    }

    // --- Polling ---

    private val positionPoller = object : Runnable {
        // Runs on the playback thread every 100 ms while playing.
        override fun run() {
            if (released) return
            val p = player ?: return
            val dur = duration
            if (dur > 0) {
                val pos = maxOf(p.getCurrentPosition(), 0L)
                val clampedPos = minOf(pos, dur)
                // Example: with duration 12000 and position 5030, the clamped position is 5030 ≥
                // 5000, so playback pauses, seeks to 1000 and polling stops without rescheduling.
                if (clampedPos >= PREVIEW_DURATION_MS) {
                    if (p.isPlaying) {
                        p.pause()
                    }
                    p.seekTo(getPollIntervalMs())
                    return
                }
            }
            // Rescheduling itself keeps the poll running until a limit hit, stopPolling or
            // release.
            PlaybackThread.handler().postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    private fun startPolling() {
        PlaybackThread.checkThread()
        // Removing any pending run first keeps at most one poll chain alive.
        stopPolling()
        PlaybackThread.handler().postDelayed(positionPoller, POLL_INTERVAL_MS)
    }

    private fun stopPolling() {
        PlaybackThread.handler().removeCallbacks(positionPoller)
    }

    // Position to seek to: the duration, but at most 500 ms or 1000 ms
    private fun getPollIntervalMs(): Long = when {
        // Example: duration 800 gives 500, duration 300 gives 300.
        duration >= 1000 -> 1000L
        duration >= 500 -> 500L
        else -> duration
    }

    // --- Lifecycle ---

    private fun resumePlayback() {
        if (released) return
        // Retried here so a resume after the surface exists can still build the player.
        if (!surfaceAttaching) {
            val st = textureView.surfaceTexture
            if (st != null) attachSurface()
        }
        if (!started) return
        // Playback needs both the ready state and a resumed activity; a ready state reached in the
        // background waits for onResume.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        PlaybackThread.execute {
            player?.let { p ->
                p.setVolume(0f)
                p.play()
                startPolling()
            }
        }
    }

    // --- Video size ---

    private fun updateVideoSize(w: Int, h: Int) {
        applyVideoSize(w, h)
    }

    private fun applyVideoSize(w: Int, h: Int) {
        // Zero dimensions are treated as 1 to avoid dividing by zero.
        val videoRatio = (if (w > 0) w else 1).toFloat() / (if (h > 0) h else 1)
        var targetWidth = videoRatio * viewHeight
        var targetHeight = viewHeight.toFloat()
        // Example: 1920x1080 video, viewHeight 800, maxWidth 1000: width 1422 exceeds 1000, so the
        // size becomes 1000 by 562.
        if (targetWidth > maxWidth) {
            targetWidth = maxWidth.toFloat()
            targetHeight = maxWidth / videoRatio
        }

        textureView.layoutParams = textureView.layoutParams.apply {
            width = targetWidth.toInt()
            height = targetHeight.toInt()
        }

        // Rounded 16 dp corners are applied after a 200 ms delay, once the new layout has had time
        // to take effect.
        textureView.postDelayed({
            textureView.outlineProvider = RoundOutlineProvider(
                DisplayUtils.dpToPx(AppContext.get(), 16f)
            )
            textureView.clipToOutline = true
        }, 200)
    }

    // --- Player management ---

    private fun attachSurface() {
        if (released || !isActivityAlive() || surfaceAttaching) return
        surfaceAttaching = true

        // If onSurfaceTextureAvailable has not run yet but the view already holds a texture, a
        // Surface is made from it here.
        if (surface == null) {
            val st = textureView.surfaceTexture
            if (st != null) surface = Surface(st)
        }
        val s = surface
        PlaybackThread.execute {
            if (player == null && !released) {
                try {
                    MediaPlayer3.Builder(AppContext.get())
                        .setLooper(PlaybackThread.looper())
                        .build()
                        .also { p ->
                            player = p
                            // The listener is added before prepare so the ready state is not
                            // missed.
                            p.addListener(playerListener)
                            p.setVolume(0f)
                            s?.let { p.setVideoSurface(it) }
                            p.setMediaItem(MediaItem2.fromUri(Uri.fromFile(File(path))))
                            // Prepare without auto-play; resumePlayback starts playback once ready
                            // and resumed.
                            p.setPlayWhenReady(false)
                            p.prepare()
                        }
                } catch (e: Exception) {
                    LogUtils.recordException(RuntimeException(StringDecoder2.decode("", ""), e))
                    FeatureReporter.logEngineFeature(
                        StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
                    )
                    // A partly built player is released and cleared so a later call can try again.
                    try {
                        player?.release()
                    } catch (_: Exception) {
                    }
                    player = null
                    mainHandler.post { if (!released) listener?.onResult(false) }
                }
            }
        }
    }

    /**
     * Runs on the playback thread; the Surface is released afterwards on the main thread, after
     * the player has let go of it.
     */
    private fun releasePlayer(s: Surface?) {
        stopPolling()
        player?.let { p ->
            try {
                p.removeListener(playerListener)
                p.clearVideoSurface()
                p.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        player = null
        mainHandler.post { releaseSurface(s) }
    }

    private fun releaseSurface(s: Surface?) { s?.release() }

    /**
     * Also stops polling so the poller cannot seek a paused player.
     */
    fun pausePlayback() {
        PlaybackThread.execute {
            player?.let { p ->
                p.pause()
                stopPolling()
            }
        }
    }

    override fun release() {
        // Idempotent; clearing started keeps showFrame and size updates from running after
        // release.
        if (released) return
        released = true
        started = false
        activity.lifecycle.removeObserver(lifecycleObserver)
        val s = surface
        surface = null
        // The Surface reference is handed over here because the field is cleared first on the main
        // thread.
        PlaybackThread.execute { releasePlayer(s) }
    }

    // --- VideoPlayer interface ---

    fun getListener(): VideoPlayer.ResultListener? = listener

    /**
     * The height bound is stored in viewHeight, so getMaxHeight and setMaxHeight share it with
     * applyVideoSize.
     */
    fun getMaxHeight(): Int = viewHeight

    fun getMaxWidth(): Int = maxWidth

    override fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
    }

    override fun setMaxHeight(maxHeight: Int) {
        this.viewHeight = maxHeight
    }

    override fun setListener(listener: VideoPlayer.ResultListener?) {
        this.listener = listener
    }

    companion object {
        @JvmField
        val TAG = StringDecoder2.decode("", "")
        /**
         * Preview length in milliseconds; playback is paused once the position reaches it.
         */
        private const val PREVIEW_DURATION_MS = 5000L
        private const val POLL_INTERVAL_MS = 100L
    }
}
