/*
 * Keeps one shared controller that connects an IJKPlayer to a GlView, feeds the player's frames
 * into a GlRenderer, and reports state and position to listeners. The player calls onProgress with
 * state codes and onFrame with each decoded frame. onFrame stores the frame, derives a
 * FrameTimeRequest, clears the pending seek and requests a redraw. onSizeChanged then builds a
 * FrameInfo from that frame, lets the registered processors fill it, composes it and draws the
 * resulting texture. Frame fields and processors are shared between these threads under the
 * object's monitor, and reset2 tears everything down so that the next getInstance call builds a
 * new controller.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.milelia.screenrecorder.player.FrameData;
import com.milelia.screenrecorder.player.IJKPlayer;
import com.milelia.screenrecorder.player.ImageLib;
import com.milelia.screenrecorder.player.LibUtils2;
import com.milelia.screenrecorder.player.PlayerControl;
import com.milelia.screenrecorder.player.VideoData;

import java.util.ArrayList;
import java.util.List;

public class PlayerController2
    implements PlayerCallbacks, PlayerControl.ProgressListener, PlayerControl.FrameListener
{
  private static final String TAG = StringDecoder2.decode("", "");
  /**
   * Static and reused: buildFrameInfo clears and refills this one list for every frame, so a
   * FrameInfo's pipSurfaces is only valid until the next frame is built.
   */
  private static final List<RenderConfig> pipSurfaces = new ArrayList<>();
  /**
   * When true, state 4 in onProgress seeks to clip 0 at time 0 and starts again instead of
   * stopping.
   */
  private boolean startWhenReady;
  /**
   * Set by seekTo, state 1 and the auto-restart, and cleared by states 2, 3 and 5 and by stop();
   * start() reads it to choose between a plain start and restart().
   */
  private boolean started;
  private volatile boolean released;
  /**
   * Set by setSurfaceSize and consumed by the next updateTextures, which calls updateTexImage on
   * both main surface holders once.
   */
  private boolean needsTexUpdate;
  /** A seek was sent and its frame has not come yet. */
  private volatile boolean seeking;
  /** While scrubbing, frames don't move the play position. */
  private volatile boolean scrubbing;
  /**
   * Last state code passed to onProgress; it is 0 at creation and after reset2.
   */
  private int playState = 0;
  /**
   * Timeline position: set at once by seekTo through updatePosition, and by onFrame only while
   * playing and not scrubbing.
   */
  private long position;
  private Listener2<FrameRecord, Long> seekMapper;
  private Listener2<FrameTimeRequest, Void> frameCallback;
  private Listener2<FrameTimeRequest, FrameData2> frameProcessor;
  private Listener2<List<RenderConfig>, List<RenderConfig>> pipProcessor;
  private PlayerCallbacks.FrameListener listener;
  private PlayerCallbacks.SeekListener progressListener;

  private static PlayerController2 instance;

  private Context context;
  private PlayerControl player;
  private GlRenderer compositor;
  private RunnableDispatcher runner;
  private FrameData frameData;
  private TextureFrame renderResult;
  private SurfaceHelper surfaceHelper;
  private GlView glView;
  /**
   * Time request of the newest frame, written by onFrame and read by the render path, releaseFrame
   * and getCurrentPosition3.
   */
  private FrameTimeRequest frameInfo;
  private FrameRenderer frameRenderer;
  private Handler mainHandler;
  private ImageLib imageLib;

  /**
   * Builds the GL view with a renderer that points back here, the GL-thread dispatcher, the player
   * with both listeners attached, and the image loader.
   */
  private PlayerController2()
  {
    glView = new GlView(context = AppContextHolder.getAppContext());
    glView.setContextVersion(2);
    glView.setConfigChooser(8, 8, 8, 8, 16, 0);
    glView.setRenderer(new GlSurfaceRenderer(this));
    glView.setRenderMode(0);
    glView.setPreserveContext(true);
    // Every LibUtils2 made with this runner has its work queued onto the GL view's event queue.
    runner = new Dispatcher(glView);

    int minSide = MediaFileUtils.getMinScreenSide(context);
    compositor = new GlRenderer(context);

    boolean supportedDevice = MediaFileUtils.isSupportedDeviceSdk(context);
    player = new IJKPlayer(0, null, supportedDevice);
    Logger3.log(StringDecoder2.decode("", ""),
        StringDecoder2.decode("", "") + supportedDevice);
    player.setProgressListener(this);
    player.setFrameListener(this);
    // The image loader gets a square size of at least 480, so a smallest screen side of 360 gives
    // 480 by 480, while 1080 stays 1080.
    minSide = Math.max(minSide, 480);
    player.setImageLoader(imageLib = new ImageLib(
        context,
        minSide, minSide,
        MediaFileUtils.getMediaDirectory(context)
    ));
    // Handler on the main looper, so onFrame can deliver progress callbacks on the main thread.
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public long getPosition()
  {
    return position;
  }

  public long getCurrentPosition4()
  {
    // Falls back to 0 once reset2 has set the player to null.
    if (player == null)
      return 0L;
    return player.getCurrentPosition();
  }

  public int getState()
  {
    return playState;
  }

  public void stopPlayback()
  {
    if (player == null)
      return;
    // Mutes the player's audio only and does not pause it; prepareAsync undoes this.
    player.muteAudio();
  }

  public void reset2()
  {
    if (player == null)
      return;
    // Clearing the singleton first means a later getInstance builds a fresh controller instead of
    // returning this one.
    synchronized (PlayerController2.class)
    {
      instance = null;
    }
    // Queued before releaseResources because releaseResources sets glView to null; the compositor
    // is then released on the GL thread.
    if (compositor != null)
      glView.queueEvent(this::releaseCompositor);
    releaseResources();
    // After this call the player is null, so every method guarded by a player check returns early,
    // including a second reset2.
    playState = 0;
    seekMapper = null;
    frameCallback = null;
    frameProcessor = null;
    pipProcessor = null;
    listener = null;
    progressListener = null;
    if (imageLib != null)
    {
      imageLib.release();
      imageLib = null;
    }
    ResourceInfoPreloader.INSTANCE.cancel();
  }

  public void restart()
  {
    if (player == null)
      return;
    player.pause();
    // Seeks to clip 0 at time 0 between the pause and the start.
    player.seek(0, 0L, true);
    player.start();
  }

  public void seekTo(int videoIndex, long time, boolean flag)
  {
    // Negative times are ignored and leave seeking and started unchanged.
    if (this.player == null || time < 0L)
      return;
    started = true;
    PlayerControl player = this.player;
    // Stays true until onFrame delivers the next frame; isBusy reports it.
    seeking = true;
    player.seek(videoIndex, time, flag);
    // Position is updated before any frame arrives, so readers see the target at once.
    updatePosition(videoIndex, time);
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(StringDecoder2.decode("", ""));
    stringBuilder.append(videoIndex);
    stringBuilder.append(StringDecoder2.decode("", ""));
    stringBuilder.append(time);
    stringBuilder.append(StringDecoder2.decode("", ""));
    stringBuilder.append(position);
    stringBuilder.append(StringDecoder2.decode("", ""));
    stringBuilder.append(flag);
    Logger3.log(TAG, stringBuilder.toString());
  }

  public void setSyncEnabled(boolean flag)
  {
    // Only a FrameDataMapper processor can be toggled; with any other processor, or none, nothing
    // changes.
    synchronized (this)
    {
      Listener2<FrameTimeRequest, FrameData2> frameProcessor =
          this.frameProcessor;
      if (frameProcessor instanceof FrameDataMapper)
        ((FrameDataMapper)frameProcessor).setEnabled(flag);
      return;
    }
  }

  @Override
  public boolean isReady()
  {
    return started;
  }

  @Override
  public void reset()
  {
    // Only asks the view for a redraw; the frame itself is rebuilt in onSizeChanged.
    if (glView == null)
      return;
    glView.requestRender();
  }

  public void setPosition(long time)
  {
    position = time;
  }

  @Override
  public void setRepeatMode(int i)
  {
    if (player == null)
      return;
    // Passes i to deleteVideoClip, the same call removeClip(int) makes.
    player.deleteVideoClip(i);
  }

  public void setFrameProcessor(Listener2<FrameTimeRequest, FrameData2> listener)
  {
    synchronized (this)
    {
      frameProcessor = listener;
      return;
    }
  }

  @Override
  public void loadVideo(int sourceIndex, VideoData videoData)
  {
    if (player == null)
      return;
    player.updateVideoClip(sourceIndex, videoData);
  }

  public void setFrameCallback(Listener2<FrameTimeRequest, Void> listener)
  {
    synchronized (this)
    {
      frameCallback = listener;
      return;
    }
  }

  @Override
  public void setRenderer(VideoOverlayView videoOverlayView)
  {
    if (player == null)
      return;
    // The overlay's video data is wrapped in a LibUtils2 that runs its work on the GL thread, then
    // added as a picture-in-picture clip at the overlay's index.
    VideoData videoData = videoOverlayView.createVideoData();
    LibUtils2 utils3 = new LibUtils2(runner);
    utils3.setData(videoData);
    player.addPipClip(
        videoOverlayView.getIndex(), videoOverlayView.getVideoFileInfo().getPath(), utils3, videoData
    );
  }

  public void setAutoStart(boolean autoStart)
  {
    startWhenReady = autoStart;
  }

  /**
   * Does the per-frame drawing with GL calls, so it has to run where the GL context is current;
   * the FrameRenderer is created lazily on its first call.
   */
  @Override
  public void onSizeChanged(int width, int height)
  {
    if (frameRenderer == null)
    {
      frameRenderer = new FrameRenderer();
      frameRenderer.init();
    }
    frameRenderer.setSize(width, height);
    if (compositor != null)
      compositor.setSize(width, height);
    synchronized (this)
    {
      FrameInfo frameInfo = null;

      try
      {
        // Holds a reference on the frame while it is built and composed; the finally block drops
        // it, so the count stays balanced even when an exception is thrown.
        referenceFrame();
        TextureFrame result = null;
        frameInfo = buildFrameInfo();
        if (frameInfo != null)
          result = composeRender(frameInfo);
        // Without a new frame, the last rendered result is drawn again.
        else if (renderResult != null)
          result = renderResult;
        if (result != null)
        {
          drawRender(result);
          // setRender releases the previous result only when it differs, so drawing renderResult
          // again does not free it.
          setRender(result);
          onRendered(width, height);
        }
        else
        {
          // With nothing to draw, the surface is cleared to opaque black.
          GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
          GLES20.glClear(16384);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        dereferenceFrame();
      }
    }
  }

  private void onRendered(int width, int height)
  {
  }

  public void setSeekMapper(Listener2<FrameRecord, Long> seekMapper)
  {
    this.seekMapper = seekMapper;
  }

  @Override
  public void onProgress(int state, int errorCode)
  {
    // The state is stored before the switch, so isPlaying and getState already see it in the
    // listener calls below.
    playState = state;
    switch (state)
    {
      case 1:
      {
        started = true;
        break;
      }
      case 2:
      case 3:
      {
        started = false;
        break;
      }
      case 4:
      {
        PlayerControl player = this.player;
        // With autoStart on, state 4 seeks to clip 0 at time 0 and starts again, which loops
        // playback; otherwise started is cleared so start() will restart later.
        if (startWhenReady && player != null)
        {
          started = true;
          player.seek(0, 0L, true);
          this.player.start();
        }
        else
        {
          started = false;
        }
        PlayerCallbacks.SeekListener progressListener = this.progressListener;
        if (progressListener != null)
          progressListener.onSeek(getCurrentPosition4());
        break;
      }
      case 5:
      {
        started = false;
        break;
      }
      default:
      {
        break;
      }
    }
    notifyState(state);
  }

  public void setStateListener(PlayerCallbacks.FrameListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void prepare()
  {
    if (player == null)
      return;
    // Command codes go straight to the player; pausePlayback and startPlayback send 2 and 1 the
    // same way.
    player.sendCommand(3, 0L, 0L);
  }

  public void setProgressListener(PlayerCallbacks.SeekListener listener)
  {
    progressListener = listener;
  }

  @Override
  public long getCurrentPosition3()
  {
    synchronized (this)
    {
      // Read under the lock because onFrame replaces frameInfo; it is 0 until the first frame
      // arrives.
      return frameInfo != null ? frameInfo.timestamp : 0L;
    }
  }

  public void setPlaybackSpeed(float volume)
  {
    if (player == null)
      return;
    // The value is passed to the player's changeVolume.
    player.changeVolume(volume);
  }

  @Override
  public boolean isPlaying()
  {
    // Only state 3 counts, and onFrame uses this to decide whether frames move the position.
    return playState == 3;
  }

  @Override
  public void setSource(VideoClip videoClip, int i)
  {
    if (player == null)
      return;
    // The clip is wrapped in a LibUtils2 that dispatches to the GL thread and added to the video
    // track at i.
    VideoData videoData = videoClip.toVideoData();
    LibUtils2 utils3 = new LibUtils2(runner);
    utils3.setData(videoData);
    player.addVideoClip(
        i, videoClip.getFileInfo().getPath(), utils3, videoData
    );
  }

  public void setSurfaceSize(int width, int height)
  {
    if (glView == null)
      return;
    glView.setSurfaceSize(width, height);
    // The flag makes the next frame build call updateTexImage before composing; reset then
    // requests that build.
    needsTexUpdate = true;
    reset();
  }

  public void setSurface(Object obj)
  {
    if (glView == null)
      return;
    // The old surface is detached before the new one is attached and rendering resumes.
    glView.detachSurface();
    glView.setSurface(obj);
    glView.startRendering();
  }

  public void releaseSurface()
  {
    if (glView == null)
      return;
    glView.stopRendering();
  }

  public void queueOnRenderThread(Runnable runnable)
  {
    if (glView == null)
      return;
    glView.queueRunnable(runnable);
  }

  public void prepareAsync()
  {
    if (player == null)
      return;
    player.unmuteAudio();
  }

  public void setDataSource(AudioClip audioClip)
  {
    // Replaces the data of the audio clip identified by its index and clip index.
    player.updateAudioClip(
        audioClip.getIndex(),
        audioClip.getClipIndex(),
        audioClip.toAudioData()
    );
  }

  @Override
  public void pause()
  {
    if (player == null)
      return;
    player.pause();
  }

  public void prepareSource(AudioClip audioClip)
  {
    if (player == null)
      return;
    player.addAudioClip(
        audioClip.getIndex(),
        audioClip.getFileName(),
        audioClip.toAudioData()
    );
  }

  @Override
  public void onFrame(Object firstSurfaceHolder, boolean b)
  {
    synchronized (this)
    {
      // The object has to be a FrameData, or the cast throws.
      frameData = (FrameData) firstSurfaceHolder;
      frameInfo = FrameUtils.toTimeRequest(frameData);
      // A frame arriving ends any pending seek.
      seeking = false;
      // Runs the frame callback for the new request right away, before the redraw also builds from
      // it.
      releaseFrame();
      reset();
      // Seek targets and scrub positions are kept because frames move the position only while
      // state 3 holds and scrubbing is off.
      if (frameData != null && isPlaying() && !scrubbing)
        setPosition(frameData.getTimestamp());
    }
    // The progress listener is notified outside the lock and on the main thread.
    if (progressListener != null)
      mainHandler.post(this::notifyProgress);
  }

  public void clearFrame()
  {
    synchronized (this)
    {
      frameData = null;
      if (glView != null)
        glView.queueEvent(this::clearCurrentRender);
    }
    reset();
  }

  @Override
  public void start()
  {
    if (player == null)
      return;
    // restart() is used only when not started, the state is 4 and the player position is nonzero;
    // for example, after reaching state 4 with autoStart off, playback starts again from zero.
    if (started ||
        getState() != 4 ||
        getCurrentPosition4() == 0L)
    {
      player.start();
    }
    else
    {
      restart();
    }
  }

  public void pausePlayback()
  {
    if (player == null)
      return;
    player.sendCommand(2, 0L, 0L);
  }

  public void startPlayback()
  {
    if (player == null)
      return;
    player.sendCommand(1, 0L, 0L);
  }

  public void setVideoSource(AudioClip audioClip)
  {
    if (player == null)
      return;
    player.deleteAudioClip(audioClip.getIndex(), audioClip.getClipIndex());
  }

  public void setViewport(AudioClip audioClip, int offset, int start)
  {
    if (player == null)
      return;
    // Note the argument order: offset and start go first, then the clip's index and track index.
    player.moveAudioClip(offset, start, audioClip.getIndex(), audioClip.getTrackIndex());
  }

  public void setOutputSize(int start, int offset)
  {
    if (player == null)
      return;
    player.moveVideoClip(start, offset);
  }

  public static PlayerController2 getInstance()
  {
    // Double-checked creation: the second check inside the class lock prevents two threads from
    // both building a controller.
    if (instance == null)
      synchronized (PlayerController2.class)
      {
        if (instance == null)
        {
          instance = new PlayerController2();
          Logger3.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
      }
    return instance;
  }

  private String stateName(int state)
  {
    switch (state)
    {
      case 0:
        return StringDecoder2.decode("", "");
      case 1:
        return StringDecoder2.decode("", "");
      case 2:
        return StringDecoder2.decode("", "");
      case 3:
        return StringDecoder2.decode("", "");
      case 4:
        return StringDecoder2.decode("", "");
      case 5:
        return StringDecoder2.decode("", "");
      default:
        break;
    }
    // Codes outside 0 to 5 are logged as their decimal digits.
    return "" + state;
  }

  private void applyOverlays(FrameInfo frameInfo)
  {
  }

  private void clearCurrentRender()
  {
    // Passing null releases the held result and leaves nothing to redraw.
    setRender(null);
  }

  private void notifyProgress()
  {
    // Copied to a local so that a reset2 clearing the field between the check and the call cannot
    // cause a null dereference.
    PlayerCallbacks.SeekListener progressListener = this.progressListener;
    if (progressListener != null)
      progressListener.onSeek(getCurrentPosition4());
  }

  private void releaseCompositor()
  {
    // Runs on the GL thread, queued by reset2; it releases the compositor, the last composed
    // result, and the decoder pool.
    compositor.release();
    compositor = null;
    if (renderResult != null)
    {
      renderResult.release();
      renderResult = null;
    }
    DecoderPool.getInstance().clear();
  }

  private void fillFrameInfo(FrameInfo frameInfo)
  {
    // Starts from EMPTY, so the extra data stays EMPTY when there is no request, its timestamp is
    // negative, or the processor throws.
    frameInfo.extraData = FrameData2.EMPTY;
    if (this.frameInfo != null &&
        this.frameInfo.timestamp >= 0L)
    {
      // Each listener is wrapped separately, so one that throws does not stop the others or the
      // frame.
      if (frameProcessor != null)
      {
        try
        {
          frameInfo.extraData = frameProcessor.apply(
              this.frameInfo);
        }
        catch (Throwable ignored)
        {
        }
      }
      if (frameCallback != null)
      {
        try
        {
          frameCallback.apply(this.frameInfo);
        }
        catch (Throwable ignored)
        {
        }
      }
      if (surfaceHelper != null && !released)
      {
        try
        {
          frameInfo.primary = surfaceHelper.getPrimary(
              this.frameInfo.playTime
          );
          frameInfo.secondary = surfaceHelper.getSecondary(
              this.frameInfo.playTime
          );
        }
        catch (Throwable ignored)
        {
        }
      }
    }
    if (pipProcessor != null)
    {
      // The processor is given the current request before it transforms the picture-in-picture
      // list; this step runs even without a valid timestamp.
      pipProcessor.setListener(this.frameInfo);
      frameInfo.pipSurfaces = pipProcessor.apply(frameInfo.pipSurfaces);
    }
    frameInfo.frameState = FrameUtils.getFrameState(frameData);
  }

  private void releaseFrame()
  {
    // Requests that are missing or have a negative timestamp are not passed on.
    if (frameInfo == null ||
        frameInfo.timestamp < 0L)
      return;
    if (frameCallback != null)
      try
      {
        frameCallback.apply(frameInfo);
      }
      catch (Throwable ignored)
      {
      }
  }

  private RenderConfig buildSurfaceInfo(LibUtils2 utils3)
  {
    // Null holders give null, so buildFrameInfo skips empty picture-in-picture slots.
    if (utils3 == null)
      return null;
    VideoClip videoClip = SurfaceInfoUtils.getVideoClip(utils3);
    Dimensions dimensions = SurfaceInfoUtils.getDimensions(utils3);
    VideoOverlayView videoOverlayView = SurfaceInfoUtils.getOverlay(utils3);
    FrameController frameController = null;
    float scaleFactor = 1.0f;
    if (videoOverlayView != null)
    {
      // The overlay's time is clamped to its duration: a play time of 5000 with a duration of 3000
      // sets 3000.
      videoOverlayView.setCurrentTime(Math.min(frameInfo.playTime,
          videoOverlayView.getDuration()));
      // Without an overlay the scale stays 1 and no filter is set.
      scaleFactor = videoOverlayView.getScale();
    }
    if (videoOverlayView != null)
      frameController = videoOverlayView.getShape();
    return new RenderConfig()
        .setRenderer(videoClip)
        .setPlayer(utils3)
        .setViewSize(
            dimensions.getWidth(),
            dimensions.getHeight()
        )
        .setScale(scaleFactor)
        .setProjectionMatrix(SurfaceInfoUtils.getProjectionMatrix(utils3))
        .setFilter(frameController);
  }

  private void notifyState(int state)
  {
    if (listener != null)
    {
      // The state is passed with three zeros, and it is logged only when a listener is set.
      listener.onFrame(state, 0, 0, 0);
      Logger3.log(TAG, StringDecoder2.decode("", "") + stateName(state));
    }
  }

  private void drawRender(TextureFrame result)
  {
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glClear(16384);
    frameRenderer.draw(result.getTexture());
  }

  private void updatePosition(int videoIndex, long time)
  {
    // A negative index means the time is already on the timeline; for example, seekTo(-1, 2000000)
    // sets position to 2000000.
    if (videoIndex < 0)
    {
      position = time;
      return;
    }
    if (seekMapper != null)
    {
      FrameRecord frameRecord = new FrameRecord();
      frameRecord.index = videoIndex;
      frameRecord.startUs = time;
      try
      {
        // Maps the clip index and the time in the clip to a timeline position; if there is no
        // mapper or it throws, the position keeps its old value.
        position = seekMapper.apply(frameRecord);
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  private FrameInfo buildFrameInfo()
  {
    if (frameData == null || !frameData.isValid())
      return null;
    updateTextures();
    // Validity is checked again after updateTextures, and the method returns null if the frame is
    // no longer valid.
    if (!frameData.isValid())
    {
      return null;
    }

    FrameInfo frameInfo = new FrameInfo();
    frameInfo.timestamp = frameData.getTimestamp();
    frameInfo.firstSurface =
        buildSurfaceInfo(frameData.getFirstSurfaceHolder());
    frameInfo.secondSurface =
        buildSurfaceInfo(frameData.getSecondSurfaceHolder());
    frameInfo.pipSurfaces = pipSurfaces;
    frameInfo.pipSurfaces.clear();
    // Picture-in-picture slots 0 to 7 are queried, and only the filled ones are added.
    for (int i = 0; i < 8; i++)
    {
      RenderConfig renderConfig = buildSurfaceInfo(
          frameData.getPipSurfaceHolder(i));
      if (renderConfig != null)
        frameInfo.pipSurfaces.add(renderConfig);
    }
    fillFrameInfo(frameInfo);
    applyOverlays(frameInfo);
    return frameInfo;
  }

  private void setRender(TextureFrame result)
  {
    // The held result is owned here and released when replaced; setting the same object again
    // keeps it alive.
    if (renderResult != null &&
        renderResult != result)
      renderResult.release();
    renderResult = result;
  }

  private void updateTextures()
  {
    if (!needsTexUpdate)
      return;
    if (frameData.getFirstSurfaceHolder() != null)
      frameData.getFirstSurfaceHolder().updateTexImage();
    if (frameData.getSecondSurfaceHolder() != null)
      frameData.getSecondSurfaceHolder().updateTexImage();
    // Cleared after one update, so later frames skip updateTexImage until setSurfaceSize sets it
    // again.
    needsTexUpdate = false;
  }


  private TextureFrame composeRender(FrameInfo frameInfo)
  {
    // Null once releaseCompositor has run, and onSizeChanged then falls back to the last result or
    // clears the screen.
    if (compositor != null &&
        frameInfo != null)
      return compositor.render(frameInfo);
    return null;
  }

  private void referenceFrame()
  {
    if (frameData == null)
      return;
    frameData.reference();
  }

  private void releaseResources()
  {
    // The fields are copied into locals because they are set to null right after the release task
    // is scheduled.
    com.milelia.screenrecorder.player.PlayerControl player = this.player;
    GlView glView = this.glView;
    // The release runs on the IO scheduler, and the logs are observed on the main scheduler.
    TaskChain.fromCallable(() -> releasePlayerAsync(player, glView))
        .subscribeOn(IoScheduler.get())
        .observeOn(MainScheduler.get())
        .doOnSubscribe(PlayerController2::onReleaseError)
        .doFinally(PlayerController2::onReleaseDone)
        .subscribe();
    this.player = null;
    this.glView = null;
  }

  /**
   * Runs when the chain is subscribed, before the release starts, and only logs.
   */
  private static void onReleaseError(Callback callback)
  {
    Logger3.log(TAG, StringDecoder2.decode("", ""));
  }

  private static void onReleaseDone()
  {
    Logger3.log(TAG, StringDecoder2.decode("", ""));
  }

  private static Boolean releasePlayerAsync(
      com.milelia.screenrecorder.player.PlayerControl player,
      GlView glView)
  {
    try
    {
      Logger3.log(TAG, StringDecoder2.decode("", ""));
      player.release();
      if (glView != null)
        glView.release();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger3.log(TAG, StringDecoder2.decode("", "") + e.getMessage());
    }
    return Boolean.TRUE;
  }

  private void dereferenceFrame()
  {
    // Matches referenceFrame, and the two must stay paired in onSizeChanged.
    if (frameData == null)
      return;
    frameData.dereference();
  }

  /** Maps a clip and the time in it to the timeline (seekTo by clip). */
  public void setTimelineSource(Listener2<FrameRecord, Long> source)
  {
    setSeekMapper(source);
  }

  /** Runs on every frame with its time (the items over the video follow it). */
  public void setOverlayRenderer(Listener2<FrameTimeRequest, Void> renderer)
  {
    setFrameCallback(renderer);
  }

  /** Gives every frame the effect data of its time. */
  public void setFilterRenderer(Listener2<FrameTimeRequest, FrameData2> renderer)
  {
    setFrameProcessor(renderer);
  }

  /** The play position on the timeline (µs). */
  public long getCurrentPosition()
  {
    // Same value as getPosition and getCurrentPositionUs.
    return position;
  }

  public long getCurrentPositionUs()
  {
    return position;
  }

  public int getPlaybackState()
  {
    // Same value as getState.
    return playState;
  }

  /** Whether a seek is still waiting for its frame. */
  public boolean isBusy()
  {
    return seeking;
  }

  /** Stops playing where it is. */
  public void stop()
  {
    if (player == null)
      return;
    player.pause();
    // With started cleared, resume() restarts from zero if the last state was 4 and the position
    // is nonzero.
    started = false;
  }

  public void resume()
  {
    start();
  }

  /** Draws the current position again after the clips changed. */
  public void flush()
  {
    reset();
  }

  public void setScrubbing(boolean scrubbing)
  {
    // While true, onFrame keeps the position instead of following frame timestamps.
    this.scrubbing = scrubbing;
  }

  /** Replaces what the player knows of the video clip at index. */
  public void setClipAt(int index, VideoData videoData)
  {
    loadVideo(index, videoData);
  }

  public void setVideoData(int index, VideoData videoData)
  {
    // Same as setClipAt and updateVideoData.
    loadVideo(index, videoData);
  }

  public void updateVideoData(int index, VideoData videoData)
  {
    loadVideo(index, videoData);
  }

  /** Adds the clip to the player's video track at index. */
  public void addMediaItem(MediaItem item, int index)
  {
    setSource(item, index);
  }

  /** Takes the video clip at index out of the player. */
  public void removeClip(int index)
  {
    if (player == null)
      return;
    player.deleteVideoClip(index);
  }

  /** Adds an audio clip to the player. */
  public void addClip(CopiedState audioClip)
  {
    prepareSource(audioClip);
  }

  /** Takes an audio clip out of the player. */
  public void removeClip(CopiedState audioClip)
  {
    setVideoSource(audioClip);
  }

  /**
   * Dispatcher for LibUtils2 that queues work on the GL view; post always reports success, and the
   * runnable runs later on that thread.
   */
  static class Dispatcher
      implements
      RunnableDispatcher
  {
    private GlView glView;

    Dispatcher(GlView view)
    {
      glView = view;
    }

    @Override
    public boolean post(Runnable runnable)
    {
      glView.queueEvent(runnable);
      return true;
    }
  }

}
