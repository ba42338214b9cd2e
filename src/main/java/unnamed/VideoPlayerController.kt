/*
 * Drives a video player screen: it inflates the player layout into a given container, wires its
 * controls to a PlayerController, and keeps the views in step with a small playback state machine.
 * The state field moves between ready (never started or finished), loading, playing and paused.
 * User taps, seek bar drags and player callbacks each move that state and then redraw the
 * controls. A texture view surface is created once and handed to the player; deleting the current
 * video runs through a confirm dialog, MediaDeleter and onActivityResult.
 */
package unnamed

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.greenrobot.eventbus.EventBus

import com.milelia.screenrecorder.home.detail.player.VideoTextureView

class VideoPlayerController(
    private val activity: Activity,
    container: ViewGroup,
    private val callback: PlayerView.Callback,
) : PlayerView, TextureView.SurfaceTextureListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  // The views below are looked up in the inflated layout, so it has to be inflated first.
  init {
    View.inflate(activity, R.layout.video_player_layout, container)
  }

  /**
   * Kotlin runs property initializers and init blocks in declaration order, so each of these
   * lookups sees the layout inflated just above.
   */
  private val textureView: VideoTextureView = container.findViewById(R.id.video_texture_view)
  private val playPauseButton: ImageView = container.findViewById(R.id.video_play_pause_iv)
  private val bufferingIndicator: ProgressBar = container.findViewById(R.id.video_buffering_loading_bar)
  private val miniProgressBar: ProgressBar = container.findViewById(R.id.video_mini_progress_bar)
  private val seekBar: SeekBar = container.findViewById(R.id.video_seek_bar)
  private val currentTimeText: TextView = container.findViewById(R.id.video_current_time_tv)
  private val durationText: TextView = container.findViewById(R.id.video_duration_tv)
  private val controlPanel: View = container.findViewById(R.id.video_bottom_control_panel)
  private val titleText: TextView = container.findViewById(R.id.video_title_tv)
  private val backButton: ImageView = container.findViewById(R.id.video_back_iv)
  private val keepScreenOnView: View = container.findViewById(R.id.keep_screen_on_v)
  private val bottomBar: View = container.findViewById(R.id.video_bottom_layout)
  private val thumbnail: ImageView = container.findViewById(R.id.video_thumbnail)
  private val downloadButton: ImageView = container.findViewById(R.id.video_download_iv)
  private val shareButton: ImageView = container.findViewById(R.id.video_share_iv)
  private val nextButton: View = container.findViewById(R.id.video_next_iv)
  private val bottomSpacer: View = container.findViewById(R.id.video_spacing)
  private var listener: PlayerView.Listener? = null
  /**
   * Created with the controller and shown at once, so the system bars start visible along with the
   * bottom bar; setBottomBarVisible later keeps the two in step.
   */
  private val screenHelper = ScreenHelper(activity).also {
    it.attach()
    it.show()
  }
  private var player: PlayerController? = null
  private var surface: Surface? = null
  private var videoUrl: String? = null
  private var isRemoteUrl: Boolean = false
  /**
   * Set by the first onPrepared and never cleared here, so after one prepare a tap in the ready
   * state replays from zero instead of preparing again.
   */
  private var completed: Boolean = false
  /**
   * Starts at -1, matching no constant, so every state branch is a no-op until setVideo or
   * setState runs. Ready means never started or finished.
   */
  private var state = -1
  private val STATE_LOADING = 0
  private val STATE_PAUSED = 1
  private val STATE_PLAYING = 2
  private val STATE_READY = 4
  /**
   * Whether playback should start once the player is prepared. Pausing during loading clears it,
   * so onPrepared lands in paused instead of playing.
   */
  private var isPlaying: Boolean = false // AS_PLAY_WHEN_READY
  private val handler = Handler(Looper.getMainLooper())
  private var eventLabel = StringDecoder2.decode("", "")
  /**
   * True while the user drags the seek bar, so progress callbacks stop moving the bars under the
   * finger; the time texts still update.
   */
  private var isSeeking = false
  private var title: String? = null
  private var permissionHelper: MediaDeleter? = null
  private var progressDialog: ProgressDialog? = null
  private var isOrientationChanging = false

  init {
    container.findViewById<View>(R.id.video_upgrade).visibility =
        if (BillingManager.getInstance().state.isInitialized) View.GONE else View.VISIBLE
    textureView.surfaceTextureListener = this
    playPauseButton.setOnClickListener(this@VideoPlayerController)
    seekBar.setOnSeekBarChangeListener(this@VideoPlayerController)
    keepScreenOnView.setOnClickListener(this)
    textureView.setOnClickListener(this)
    backButton.setOnClickListener(this@VideoPlayerController)
    downloadButton.setOnClickListener(this@VideoPlayerController)
    shareButton.setOnClickListener(this@VideoPlayerController)
    nextButton.setOnClickListener(this)
    container.findViewById<View>(R.id.video_set_iv).setOnClickListener(this)
    container.findViewById<View>(R.id.video_action_iv).setOnClickListener(this)
    try {
      // The top system bar inset becomes the spacer's height and the bottom inset becomes padding
      // under the control panel. Returning CONSUMED stops the insets from reaching child views.
      ViewCompat.setOnApplyWindowInsetsListener(container) { _: View, insets: WindowInsetsCompat ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        bottomSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bars.top)
        controlPanel.setPadding(0, 0, 0, bars.bottom)
        WindowInsetsCompat.CONSUMED
      }
    } catch (ignore: Exception) {
    }
  }

  private val playerListener = object : PlayerController.PlayerListener {

    override fun onError() {
      ToastUtil.show(R.string.video_play_error)
      callback.onPlayError()
    }

    // Ignored unless loading, so a late callback after setVideo reset the state to ready changes
    // nothing.
    override fun onPrepared(durationMs: Long) {
      if (state != STATE_LOADING) return
      completed = true
      bufferingIndicator.visibility = View.INVISIBLE
      if (!isRemoteUrl) thumbnail.visibility = View.INVISIBLE
      controlPanel.visibility = View.VISIBLE
      miniProgressBar.visibility = View.INVISIBLE
      state = if (isPlaying) STATE_PLAYING else STATE_PAUSED
      updatePlayIconImage()
      if (isPlaying) scheduleHideControls()
    }

    override fun onProgressUpdate() {
      // Skipped in the ready state so the full bar shown by onCompletion is not overwritten. The
      // duration check avoids division by zero, and the clamp keeps the percentage at most 100:
      // 30000 of 120000 ms gives 25.
      if (state == STATE_READY) return
      val pc = player ?: return
      val duration = pc.duration
      if (duration <= 0) return
      var position = pc.currentPosition
      if (position > duration) {
        position = duration
      }
      val percentage = (100 * position / duration).toInt()
      updateTimeAndProgress(percentage, position, duration)
      val buffp = pc.bufferedPercentage
      setSecondaryProgress(buffp)
    }

    override fun onSeekComplete() {
      bufferingIndicator.visibility = View.INVISIBLE
      // onProgressUpdate does nothing in the ready state, so a drag after the video ended only
      // shows up in the bars and time texts through this path.
      if (state == STATE_READY) {
        val pc = player ?: return
        val duration = pc.duration
        if (duration > 0) {
          var position = pc.currentPosition
          if (position > duration) {
            position = duration
          }
          val percentage = (100 * position / duration).toInt()
          updateTimeAndProgress(percentage, position, duration)
        }
      }
    }

    override fun onRenderedFirstFrame() {
      if (!isRemoteUrl) {
        thumbnail.visibility = View.INVISIBLE
      }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
      textureView.setVideoSize(width, height)
      // A wider than tall video asks for landscape; a square one counts as portrait.
      activity.requestedOrientation = if (width > height)
        ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE // 横屏
      else
        ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT // 竖屏
    }

    // Leaves the player in the ready state with full controls and the bar at 100. Because
    // completed is already true, the next toggle seeks to zero rather than preparing again.
    override fun onCompletion() {
      eventLabel = StringDecoder2.decode("", "")
      cancelHideTimer()
      val duration = player?.duration ?: 0L
      updateTimeAndProgress(100, duration, duration)
      playPauseButton.setImageResource(R.drawable.ic_video_play)
      controlPanel.visibility = View.VISIBLE
      miniProgressBar.visibility = View.GONE
      setBottomBarVisible(View.VISIBLE)
      playPauseButton.visibility = View.VISIBLE
      state = STATE_READY
      setScreenKeepOn(false)
    }
  }

  // 外部API接口
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // The request code matches the one passed to requestDelete, so the consent result is handed
    // back to the pending MediaDeleter.
    if (requestCode == ID_ON_ACTIVITY_RESULT) {
      permissionHelper?.onActivityResult(resultCode)
      return true
    }
    return false
  }

  override fun onToggleRequested() = togglePlayback()

  override fun pausePlayback() {
    // Only loading and playing react. In loading nothing is showing yet, so only the wish to play
    // is dropped; ready and paused need no change.
    when (state) {
      STATE_LOADING -> {
        isPlaying = false
        player?.pausePlayer()
      }
      STATE_PLAYING -> {
        state = STATE_PAUSED
        eventLabel = StringDecoder2.decode("", "")
        if (!isRemoteUrl) {
          thumbnail.visibility = View.INVISIBLE
        }
        player?.pausePlayer()
        updatePlayIconImage()
        setScreenKeepOn(false)
        cancelHideTimer()
      }
    }
  }

  /**
   * Resets the view to the ready state and builds a new PlayerController for the URL; nothing is
   * prepared until the user starts playback. A null URL is passed on as an empty string.
   */
  override fun setVideo(videoUrl: String?, thumbnail: String?, title: String?) {
    this.videoUrl = videoUrl
    this.title = title
    titleText.text = title
    playPauseButton.visibility = View.VISIBLE
    controlPanel.visibility = View.INVISIBLE
    miniProgressBar.visibility = View.VISIBLE
    state = STATE_READY
    setBottomBarVisible(View.VISIBLE)
    // Remote URLs keep the thumbnail visible, since every place that hides it checks this flag,
    // except onPrepared.
    isRemoteUrl = !TextUtils.isEmpty(videoUrl) && videoUrl!!.contains(StringDecoder2.decode("", ""))
    player = PlayerController(videoUrl ?: "", playerListener)
  }

  override fun exitPlayer() {
    player?.pausePlayer()
    callback.onClose(false)
  }

  override fun setStyle(
      titleColor: Int,
      timeColor: Int,
      seekDrawable: Int,
      bottomControlBackground: Int,
      enlargRecId: Int,
      shrinkRecId: Int,
  ) {
    // A zero resource id means not set, and applyColorResources skips those entries.
    titleColorRes = titleColor
    timeColorRes = timeColor
    seekDrawableRes = seekDrawable
    bottomBackgroundRes = bottomControlBackground
    applyColorResources()
  }

  // Listener override
  override fun setListener(listener: PlayerView.Listener) {
    this.listener = listener
  }

  override fun onClick(v: View) {
    val id = v.id
    when (id) {
      R.id.video_next_iv -> {
        LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        logPlaybackEvent()
        pausePlayback()
        listener?.onNextClick(videoUrl)
      }
      R.id.video_play_pause_iv -> togglePlayback()
      // Taps on the video or on the overlay flip the controls and then restart the 2500 ms hide
      // timer.
      R.id.keep_screen_on_v, R.id.video_texture_view -> {
        togglePlayControls()
        scheduleHideControls()
      }
      R.id.video_back_iv -> exitPlayer()
      R.id.video_download_iv -> {
        LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        pausePlayback()
        showConfirmDialog()
      }
      R.id.video_share_iv -> {
        LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
        pausePlayback()
        ShareHelper2.shareContent(activity, StringDecoder2.decode("", ""), videoUrl)
      }
      R.id.video_set_iv -> {
        pausePlayback()
        listener?.onSetClick(videoUrl)
      }
      R.id.video_action_iv -> {
        pausePlayback()
        listener?.onActionClick(videoUrl)
      }
    }
  }

  /**
   * Only drags by the user seek. The progress is treated as a percentage of the duration: progress
   * 25 on a 120000 ms video seeks to 30000 ms.
   */
  override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    if (!fromUser) return
    val pc = player ?: return
    val duration = pc.duration
    if (duration <= 0) {
      return
    }
    val newPosition = progress * duration / 100
    pc.seekSilently(newPosition)
    bufferingIndicator.visibility = if (progress < 100) View.VISIBLE else View.GONE
    // Outside the ready state the play button is hidden during a drag; in the ready state it stays
    // visible so playback can be started again.
    playPauseButton.visibility = if (state != STATE_READY) View.INVISIBLE else View.VISIBLE  // 此处判断请特殊注意
  }

  /**
   * Cancelling the hide timer keeps the controls on screen for the whole drag; onStopTrackingTouch
   * starts it again.
   */
  override fun onStartTrackingTouch(seekBar: SeekBar) {
    LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
    cancelHideTimer()
    isSeeking = true
  }

  override fun onStopTrackingTouch(seekBar: SeekBar) {
    scheduleHideControls()
    isSeeking = false
  }

  /**
   * The surface is made only once. If no player exists yet, it is kept and passed to prepare when
   * playback starts.
   */
  override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    if (surface == null) {
      val nSurface = Surface(surfaceTexture)
      surface = nSurface
      player?.setSurface(nSurface)
    }
  }

  /**
   * The fields are cleared first so nothing hands the old surface out again. When a player exists,
   * releasing the surface and texture waits for runWhenCleared. Returning false tells the texture
   * view that this code releases the SurfaceTexture itself.
   */
  override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
    val s = surface
    surface = null
    val pc = player
    if (pc != null) {
      pc.runWhenCleared {
        s?.release()
        surfaceTexture.release()
      }
    } else {
      s?.release()
      surfaceTexture.release()
    }
    return false
  }

  override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

  override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}

  /**
   * The hide timer is cancelled first so a pending task cannot touch the views afterwards. The
   * surface is released in the callback passed to the player's release.
   */
  override fun release() {
    cancelHideTimer()
    val s = surface
    surface = null
    val pc = player
    if (pc != null) {
      pc.release {
        s?.release()
      }
    } else {
      s?.release()
    }
  }

  /**
   * Sets the state from outside and applies the same view changes that togglePlayback and the
   * player callbacks make for it. A value matching no constant is stored but changes no view.
   */
  override fun setState(state: Int) {
    this.state = state
    when (state) {
      STATE_LOADING -> {
        playPauseButton.visibility = View.INVISIBLE
        bufferingIndicator.visibility = View.VISIBLE
        thumbnail.visibility = View.VISIBLE
        updateTimeAndProgress(0, 0, 0)
        setSecondaryProgress(0)
      }
      STATE_PLAYING, STATE_PAUSED -> {
        updatePlayIconImage()
        playPauseButton.visibility = View.VISIBLE
        controlPanel.visibility = View.VISIBLE
        miniProgressBar.visibility = View.INVISIBLE
        setBottomBarVisible(View.VISIBLE)
        if (!isRemoteUrl) {
          thumbnail.visibility = View.INVISIBLE
        }
        bufferingIndicator.visibility = View.INVISIBLE
      }
      STATE_READY -> {
        playPauseButton.visibility = View.VISIBLE
        controlPanel.visibility = View.INVISIBLE
        miniProgressBar.visibility = View.VISIBLE
        thumbnail.visibility = View.VISIBLE
        setBottomBarVisible(View.VISIBLE)
        updatePlayIconImage()
        cancelHideTimer()
      }
    }
  }

  // Inner function
  private var timeColorRes: Int = 0
  private var bottomBackgroundRes: Int = 0
  private var titleColorRes: Int = 0
  private var seekDrawableRes: Int = 0

  /**
   * Each resource is applied only when non-zero. The new seek bar drawable takes the old one's
   * bounds so it draws at the same size before the next layout. A second getDrawable call gives
   * the mini bar its own Drawable object.
   */
  private fun applyColorResources() {
    val resources = activity.resources
    if (titleColorRes != 0) {
      val csl = resources.getColorStateList(titleColorRes)
      if (csl != null) {
        titleText.setTextColor(csl)
      }
    }
    if (timeColorRes != 0) {
      val csl = resources.getColorStateList(timeColorRes)
      if (csl != null) {
        currentTimeText.setTextColor(csl)
        durationText.setTextColor(csl)
      }
    }
    if (seekDrawableRes != 0) {
      val seekBarDrawable = resources.getDrawable(seekDrawableRes)
      val bounds = seekBar.progressDrawable.bounds
      seekBar.progressDrawable = seekBarDrawable
      seekBar.progressDrawable.bounds = bounds
      miniProgressBar.progressDrawable = resources.getDrawable(seekDrawableRes)
    }
    if (bottomBackgroundRes != 0) {
      controlPanel.setBackgroundColor(resources.getColor(bottomBackgroundRes))
    }
  }

  /**
   * Runs 2500 ms after scheduleHideControls unless cancelled, leaving only the mini progress bar
   * on screen.
   */
  private val hideControlsTask = Runnable {
    controlPanel.visibility = View.INVISIBLE
    miniProgressBar.visibility = View.VISIBLE
    setBottomBarVisible(View.INVISIBLE)
    playPauseButton.visibility = View.INVISIBLE
  }

  private fun cancelHideTimer() {
    handler.removeCallbacks(hideControlsTask)
  }

  // Asks for confirmation before the video is deleted.
  private fun showConfirmDialog() {
    // The finishing check is repeated in the dialog callback because the user may answer after the
    // activity has begun to finish.
    if (isActivityFinishingCheck()) return
    ChoiceDialogs.showTwoButtonDialog(activity, DialogInterface.OnClickListener { _: DialogInterface, which: Int ->
      if (which != DialogInterface.BUTTON_POSITIVE) return@OnClickListener
      if (isActivityFinishingCheck()) return@OnClickListener
      requestPermissions()
    })
  }

  // Deletes the current video; the user may have to grant consent first.
  private fun requestPermissions() {
    if (isActivityFinishingCheck()) return
    // MediaDeleter is kept in a field so that onConsentRequired and onActivityResult reach the
    // same instance; both result callbacks clear it again.
    val videoPaths = arrayListOf(videoUrl ?: "")
    permissionHelper = MediaDeleter(videoPaths, object : MediaDeleter.DeleteCallback {
      // Consent is requested with the request code that onActivityResult checks for.
      override fun onConsentRequired() {
        if (isActivityFinishingCheck()) return
        dismissProgressDialog()
        permissionHelper?.requestDelete(activity, ID_ON_ACTIVITY_RESULT)
      }
      override fun onDeleted() {
        permissionHelper = null
        if (isActivityFinishingCheck()) return
        dismissProgressDialog()
        // Posts two events and closes the player with true, which sets this apart from the failure
        // path that closes with false.
        isOrientationChanging = true
        ToastUtil.show(R.string.delete_finished_promote)
        EventBus.getDefault().post(EmptyPlaceholder())
        EventBus.getDefault().post(BooleanFlag())
        callback.onClose(true)
      }
      override fun onDeleteFailed() {
        permissionHelper = null
        if (isActivityFinishingCheck()) return
        dismissProgressDialog()
        ToastUtil.show(R.string.delete_failed_promote)
        callback.onClose(false)
      }
    })
    permissionHelper!!.deleteAsync(true)
  }

  private fun dismissProgressDialog() {
    progressDialog?.dismiss()
  }

  private fun isActivityFinishingCheck(): Boolean = activity.isFinishing

  private fun togglePlayControls() {
    // Does nothing while loading. In the other states the panel's current visibility chooses which
    // way to flip, and the buffering spinner is hidden in both cases.
    if ((state == STATE_READY) || (state == STATE_PLAYING) || (state == STATE_PAUSED)) {
      if (controlPanel.visibility == View.VISIBLE) {
        controlPanel.visibility = View.INVISIBLE
        miniProgressBar.visibility = View.VISIBLE
        playPauseButton.visibility = View.INVISIBLE
        setBottomBarVisible(View.INVISIBLE)
      } else {
        updatePlayIconImage()
        playPauseButton.visibility = View.VISIBLE
        controlPanel.visibility = View.VISIBLE
        miniProgressBar.visibility = View.INVISIBLE
        setBottomBarVisible(View.VISIBLE)
      }
      bufferingIndicator.visibility = View.INVISIBLE
    }
  }

  /**
   * A tap while loading changes nothing. An empty or null URL blocks every change, so nothing can
   * start before setVideo has given a URL.
   */
  private fun togglePlayback() {
    if (TextUtils.isEmpty(videoUrl)) return
    if (state == STATE_READY) { // 播放结束或从未播放
      if (!completed) { // 从未播放
        // First start: state becomes loading and isPlaying true, and the bars and times go to
        // zero. The surface may still be null if the texture is not yet available.
        state = STATE_LOADING
        isPlaying = true
        playPauseButton.visibility = View.INVISIBLE
        bufferingIndicator.visibility = View.VISIBLE
        thumbnail.visibility = View.VISIBLE
        updateTimeAndProgress(0, 0, 0)
        setSecondaryProgress(0)
        player?.prepare(surface, true)
        setScreenKeepOn(true)
      } else { // 播放结束
        state = STATE_PLAYING
        if (!isRemoteUrl) {
          thumbnail.visibility = View.INVISIBLE
        }
        player?.seekTo(0)
        updatePlayIconImage()
        setScreenKeepOn(true)
        scheduleHideControls()
      }
    } else if (state == STATE_PLAYING) { // 正在播放
      state = STATE_PAUSED
      if (!isRemoteUrl) {
        thumbnail.visibility = View.INVISIBLE
      }
      player?.pausePlayer()
      eventLabel = StringDecoder2.decode("", "")
      updatePlayIconImage()
      setScreenKeepOn(false)
      cancelHideTimer()
    } else if (state == STATE_PAUSED) { // 已暂停播放
      state = STATE_PLAYING
      if (!isRemoteUrl) {
        thumbnail.visibility = View.INVISIBLE
      }
      player?.resume()
      eventLabel = StringDecoder2.decode("", "")
      updatePlayIconImage()
      setScreenKeepOn(true)
      scheduleHideControls()
    }
  }

  /**
   * Logs the current event label, which the play, pause and completion paths change.
   */
  private fun logPlaybackEvent() {
    LogUtils.logInfo(StringDecoder2.decode("", ""), eventLabel)
  }

  private fun setScreenKeepOn(on: Boolean) {
    keepScreenOnView.keepScreenOn = on
  }

  /**
   * Millisecond times are cut to Int before formatting. While the user drags, only the texts
   * change so the thumb does not jump.
   */
  private fun updateTimeAndProgress(progress: Int, currentTime: Long, totalTime: Long) {
    if (!isSeeking) {
      seekBar.progress = progress
      miniProgressBar.progress = progress
    }
    currentTimeText.text = AppUtils2.formatMillisShort(currentTime.toInt())
    durationText.text = AppUtils2.formatMillisShort(totalTime.toInt())
  }

  // Shows the buffered percentage.
  private fun setSecondaryProgress(secProgress: Int) {
    // A negative buffered percentage is ignored, so both bars keep their last secondary progress.
    if (secProgress >= 0) {
      seekBar.secondaryProgress = secProgress
      miniProgressBar.secondaryProgress = secProgress
    }
  }

  /**
   * Any value other than VISIBLE also hides the system bars through the screen helper.
   */
  private fun setBottomBarVisible(visable: Int) {
    bottomBar.visibility = visable
    if (visable == View.VISIBLE) {
      screenHelper.show()
    } else {
      screenHelper.hide()
    }
  }

  /**
   * Cancelling first leaves at most one pending hide task, so each call restarts the 2500 ms
   * delay.
   */
  private fun scheduleHideControls() {
    cancelHideTimer()
    handler.postDelayed(hideControlsTask, 2500)
  }

  private fun updatePlayIconImage() {
    // The pause icon shows only while playing; every other state shows the play icon.
    playPauseButton.setImageResource(if (state == STATE_PLAYING) R.drawable.ic_video_pause else R.drawable.ic_video_play)
  }

  companion object {

    /**
     * Shared by requestDelete and onActivityResult so the consent result can be told apart from
     * other activity results.
     */
    private const val ID_ON_ACTIVITY_RESULT = 52132
  }
}
