package unnamed

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import java.io.File
import java.util.concurrent.atomic.AtomicLong

class PlayerController(
    private val filePath: String,
    private val listener: PlayerListener
) {

    interface PlayerListener {

        /** 🔥 Player error occurred (called on main thread) */
        fun onError()

        /** 🔥 Duration is now known (called on main thread) */
        fun onDurationKnown(durationMs: Long)

        /** Position updated (called on main thread) */
        fun onPositionChanged()

        /** Seek completed (called on main thread) */
        fun onSeekCompleted()

        /** First frame rendered (called on main thread) */
        fun onFirstFrame()

        /** Real video dimensions known (called on main thread) */
        fun onVideoSize(width: Int, height: Int)

        /** Playback ended (called on main thread) */
        fun onEnded()
    }

    private var player: MediaPlayer3? = null
    private var startPosition: Long = 0L
    private var isReady = false
    @Volatile private var released = false

    // ---------- THREAD CONTRACT ----------
    //
    // Player is only touched on PlaybackThread. The listener is only called on
    // the main thread. Threads hand off via:
    //   - Main  -> Playback: PlaybackThread.runOnPlaybackThread
    //   - Playback -> Main:  mainHandler.post
    //
    // Each callback captures the request token of the prepare() that set up the
    // player. It is delivered only if the token is still the latest -- i.e. no
    // later prepare() has happened -- and the controller is not released.
    //
    // Release callbacks are not token-gated: they always run exactly once.
    private val mainHandler = Handler(Looper.getMainLooper())
    private val requestCounter = AtomicLong(0L)

    @Volatile private var duration: Long = 0L
    @Volatile private var currentPosition: Long = 0L
    @Volatile private var bufferedPercentage: Int = 0
    @Volatile private var playing = false

    fun getDuration(): Long = duration
    fun getCurrentPosition(): Long = currentPosition
    fun getBufferedPercentage(): Int = bufferedPercentage

    fun seekTo(ms: Long) {
        PlaybackThread.runOnPlaybackThread {
            val current = player ?: return@runOnPlaybackThread
            current.seekTo(ms)
            current.play()
            startPositionUpdates()
        }
    }

    /** Seek without resuming playback. */
    fun seekSilently(ms: Long) {
        PlaybackThread.runOnPlaybackThread {
            player?.seekTo(ms)
        }
    }

    /**
     * Set the surface without re-preparing.
     */
    fun setSurface(surface: Surface) {
        PlaybackThread.runOnPlaybackThread {
            player?.setVideoSurface(surface)
        }
    }

    fun prepare(surface: Surface?, playWhenReady: Boolean) {
        if (released) return
        val request = requestCounter.incrementAndGet()
        PlaybackThread.runOnPlaybackThread {
            if (released) return@runOnPlaybackThread
            try {
                val current = player ?: createPlayer().also { player = it }
                startPosition = request
                isReady = false
                surface?.let { current.setVideoSurface(it) }
                current.setMediaItem(MediaItem2.fromUri(Uri.fromFile(File(filePath))))
                current.setPlayWhenReady(playWhenReady)
                current.prepare()
            } catch (e: Exception) {
                LogUtils.logException(RuntimeException(StringDecoder2.decode("", ""), e))
                FeatureReporter.logEngineFeature(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                // prepare() failed: release the player so the next prepare() call
                // creates a fresh instance.
                try { player?.release() } catch (ignored: Exception) {}
                player = null
                postIfCurrent(request) {
                    listener.onError()
                }
            }
        }
    }

    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            PlaybackThread.assertMainThread()
            val current = player ?: return
            val request = startPosition
            when (playbackState) {
                // STATE_READY
                3 -> {
                    if (isReady) return
                    isReady = true
                    val duration = current.duration

                    // TIME_UNSET
                    this@PlayerController.duration =
                        if (duration == -9223372036854775807L) 0L else duration

                    if (current.isPlayWhenReady) {
                        startPositionUpdates()
                    }

                    postIfCurrent(request) {

                        listener.onDurationKnown(this@PlayerController.duration)

                    }
                }

                // STATE_ENDED
                4 -> {
                    stopPositionUpdates()
                    current.pause()
                    postIfCurrent(request) {
                        listener.onEnded()
                    }
                }
            }
        }
        override fun onPlayerError(error: PlaybackError) {
            LogUtils.logException(error)
            FeatureReporter.logEngineFeature(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
            stopPositionUpdates()
            player?.pause()
            val request = startPosition
            postIfCurrent(request) {
                listener.onError()
            }
        }
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            this@PlayerController.playing = isPlaying
        }

        override fun onRenderedFirstFrame() {
            val request = startPosition
            postIfCurrent(request) { listener.onFirstFrame() }
        }
        override fun onVideoSizeChanged(videoSize: ScaledSize) {
            if (videoSize.width > 0 && videoSize.height > 0) {
                val request = startPosition
                postIfCurrent(request) { listener.onVideoSize(videoSize.width, videoSize.height) }
            }
        }
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo, reason: Int
        ) {
            // DISCONTINUITY_REASON_SEEK
            if (reason == 1) {
                val request = startPosition
                postIfCurrent(request) { listener.onSeekCompleted() }
            }
        }
    }

    private fun createPlayer(): MediaPlayer3 {
        PlaybackThread.assertMainThread()
        val created = MediaPlayer3.Builder(AppContext.get()).setLooper(PlaybackThread.looper).build()
        created.addListener(playerListener)
        return created
    }

    /** Pause playback without releasing resources. Safe to call from main thread. */
    fun pausePlayer() {
        PlaybackThread.runOnPlaybackThread {
            val current = player ?: return@runOnPlaybackThread
            current.pause()
            stopPositionUpdates()
        }
    }

    /** Resume playback. Safe to call from main thread. */
    fun resume() {
        PlaybackThread.runOnPlaybackThread {
            val current = player ?: return@runOnPlaybackThread
            current.play()
            startPositionUpdates()
        }
    }

    /**
     * Stops the player on PlaybackThread, then runs [onCleared] on the main thread.
     */
    fun runWhenCleared(onCleared: () -> Unit) {
        PlaybackThread.runOnPlaybackThread {
            player?.stop()
            mainHandler.post { onCleared() }
        }
    }

    private fun postIfCurrent(request: Long, block: () -> Unit) {
        mainHandler.post {
            if (!released && request == requestCounter.get()) block()
        }
    }

    fun release(onReleased: () -> Unit) {
        if (released) {
            mainHandler.post(onReleased)
            return
        }
        released = true
        PlaybackThread.runOnPlaybackThread {
            stopPositionUpdates()
            player?.let { current ->
                try {
                    current.removeListener(playerListener)
                    current.stop()
                    current.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            player = null
            mainHandler.post(onReleased)
        }
    }

    private val positionUpdater = object : Runnable {
        override fun run() {
            if (released) return
            val current = player ?: return
            currentPosition = current.currentPosition.coerceAtLeast(0L)
            bufferedPercentage = current.bufferedPercentage
            val request = startPosition
            postIfCurrent(request) { listener.onPositionChanged() }
            PlaybackThread.handler.postDelayed(this, 100L)
        }
    }

    private fun startPositionUpdates() {
        PlaybackThread.assertMainThread()
        PlaybackThread.handler.removeCallbacks(positionUpdater)
        PlaybackThread.handler.postDelayed(positionUpdater, 100L)
    }

    private fun stopPositionUpdates() {
        PlaybackThread.handler.removeCallbacks(positionUpdater)
    }
}
