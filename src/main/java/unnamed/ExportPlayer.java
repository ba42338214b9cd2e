/*
 * Drives frame-by-frame rendering of a clip timeline for export. Setup methods store clips,
 * transitions, overlays and glitch timing, and init builds the player, decoders and GL renderers
 * from them. setEffects must run before setFilters and init, since both read the clip list. The
 * per-frame path is getPositionAt to request a timestamp, play to block until onFrame delivers the
 * frame, and setPosition to composite and draw it. Work posted by the clip handles waits in
 * pendingTasks and runs on the thread calling play or release, with lock guarding that queue and
 * the frame hand-off.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milelia.screenrecorder.base.bean.GlitchEffectInfo;
import com.milelia.screenrecorder.base.bean.GlitchTimeInfo;
import com.milelia.screenrecorder.player.FrameData;
import com.milelia.screenrecorder.player.IJKPlayer;
import com.milelia.screenrecorder.player.ImageLib;
import com.milelia.screenrecorder.player.LibUtils2;
import com.milelia.screenrecorder.player.PlayerControl;
import com.milelia.screenrecorder.player.VideoData;
import com.milelia.screenrecorder.player.VideoParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ExportPlayer implements VideoPlayer, PlayerControl.ProgressListener, PlayerControl.FrameListener {
    /**
     * Shared by every instance and reused for each request, so a FrameRequest's pipClips list is
     * emptied when the next request is built.
     */
    private static final List<RenderConfig> pipCache = new ArrayList<>();
    private static final String TAG = StringDecoder2.decode("", "");
    private PlayerControl player;
    private Handler handler;
    private RunnableDispatcher taskPoster;
    private List<Runnable> pendingTasks;
    private boolean released;
    private DecoderPool cacheStore;
    private GlRenderer compositor;
    private VideoRenderer renderer;
    private int surfaceWidth;
    private int surfaceHeight;
    private List<VideoClip> clips;
    private GlitchSettings glitchSettings;
    private int frameRate = 30;
    private OverlayCollection overlays;
    private TransitionSet transitionSet;
    private FrameRenderListener frameListener;
    private FrameData currentFrame;
    private boolean frameReady;
    private boolean seekReady;
    private long currentTimestamp;
    private boolean handlerNotified;
    private ImageLib imageLib;
    private int playerState = 4;
    private FrameTimeRequest lastFrameInfo;
    private long totalDuration;
    private Context context;
    private final Object lock = new Object();
    private boolean prepared;

    public ExportPlayer() {
        // Turns the global ExportMode flag on as soon as an instance exists, before init runs.
        ExportMode.setEnabled(true);
    }

    private Runnable pollTask() {
        synchronized (lock) {
            if (pendingTasks.size() > 0) {
                return pendingTasks.remove(0);
            } else {
                return null;
            }
        }
    }

    private long computeDuration() {
        // The timeline ends where the last clip ends: last frame time 8000000 plus timeline
        // duration 2000000 gives 10000000. An empty clip list makes get(-1) throw.
        VideoClip clip = clips.get(clips.size() - 1);
        return clip.getLastFrameTime() + clip.getTimelineDuration();
    }

    /**
     * Serves as the RunnableDispatcher of every clip handle. notifyAll wakes a thread waiting in
     * play so it runs the task at once; after release the task is refused with false.
     */
    private boolean enqueueTask(Runnable task) {
        synchronized (lock) {
            if (!released) {
                pendingTasks.add(task);
                lock.notifyAll();
                return true;
            } else {
                return false;
            }
        }
    }

    private void retainFrame() {
        if (currentFrame == null) {
            return;
        }
        currentFrame.reference();
    }

    /**
     * Retains the new frame before releasing the old one, temporarily swapping currentFrame
     * because both helpers act on that field; passing the frame already held therefore never lets
     * its count drop in between.
     */
    private void setFrame(FrameData frameInfo) {
        FrameData oldFrameInfo = currentFrame;
        currentFrame = frameInfo;
        retainFrame();
        currentFrame = oldFrameInfo;
        releaseFrame();
        currentFrame = frameInfo;
    }

    private void updateTimestamp() {
        if (currentFrame == null) {
            return;
        }
        currentTimestamp = currentFrame.getTimestamp();
    }

    private void releaseFrame() {
        if (currentFrame == null) {
            return;
        }
        currentFrame.dereference();
    }

    /**
     * A task may enqueue more work; polling continues until the queue is empty, so that work also
     * runs in this call.
     */
    private void drainTasks() {
        while (true) {
            Runnable task = pollTask();
            if (task == null) {
                break;
            }
            task.run();
        }
    }

    private void renderFrame() {
        // Sizes are applied before the null check so they take effect even when no frame has
        // arrived yet.
        renderer.setSize(surfaceWidth, surfaceHeight);
        compositor.setSize(surfaceWidth, surfaceHeight);
        if (currentFrame == null) {
            return;
        }
        FrameRequest frameRequest = buildFrameRequest();
        TextureFrame texture = compositor.render(frameRequest);
        renderer.drawFrame(texture.getTextureId());
        // A throwing listener is caught and printed so it cannot skip texture.release below.
        try {
            if (frameListener != null) {
                frameListener.onFrameRendered(texture.getTextureId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        texture.release();
    }

    private void fillFrameInfo(FrameRequest request) {
        // Transition, glitch effects, overlay clips and the listener's position all read
        // lastFrameInfo, which only onFrame sets.
        if (transitionSet != null) {
            request.transition = transitionSet.getTransition(lastFrameInfo);
        } else {
            request.transition = FrameData2.NONE;
        }
        if (glitchSettings != null) {
            request.startEffect = glitchSettings.getStartEffect(lastFrameInfo.effectTime);
            request.endEffect = glitchSettings.getEndEffect(lastFrameInfo.effectTime);
        }
        if (frameListener != null) {
            frameListener.onPositionChanged(lastFrameInfo.timestamp);
        }
        if (overlays != null) {
            // apply receives the list built from the pip slots, and its return value replaces it.
            request.pipClips = overlays.apply(request.pipClips, lastFrameInfo);
        }
        // The key is computed last, from the request with every other field already filled.
        request.key = FrameRequestUtils.computeKey(request);
    }

    private RenderConfig buildClip(LibUtils2 holder) {
        if (holder == null) {
            return null;
        }
        VideoClip renderer = SurfaceInfoUtils.getClip(holder);
        Dimensions size = SurfaceInfoUtils.getSize(holder);
        VideoOverlayView overlay = SurfaceInfoUtils.getOverlay(holder);
        // Clips without an overlay keep scale 1.0 and a null filter. An overlay's clock is clamped
        // to its own length, so timestamp 5000000 with duration 3000000 sets 3000000.
        float scale = 1.0f;
        if (overlay != null) {
            scale = overlay.getScale();
            overlay.setCurrentTime(Math.min(lastFrameInfo.timestamp, overlay.getDuration()));
        }
        RenderConfig config = new RenderConfig()
                .setRenderer(renderer)
                .setPlayer(holder)
                .setViewSize(size.getWidth(), size.getHeight())
                .setScale(scale)
                .setProjectionMatrix(SurfaceInfoUtils.getMatrix(holder));
        config.setFilter(overlay != null ? overlay.getFilter() : null);
        return config;
    }

    private VideoData toVideoData(VideoClip clip) {
        if (clip == null) {
            return null;
        }
        VideoData data = new VideoData();
        data.startTime = clip.getStartTime();
        data.endTime = clip.getEndTime();
        data.volume = clip.getVolume();
        data.speed = clip.getSpeed();
        data.path = clip.getFileInfo().getPath();
        data.isImage = clip.isImage();
        // Audio is marked absent for every timeline clip, and mData keeps the clip itself attached
        // to its decoder data.
        data.hasAudio = false;
        data.mData = clip;
        data.overlapDuration = clip.getOverlapInfo().getDuration();
        return data;
    }

    private FrameRequest buildFrameRequest() {
        FrameRequest request = new FrameRequest();
        request.timestamp = currentFrame.getTimestamp();
        request.firstClip = buildClip(currentFrame.getFirstSurfaceHolder());
        request.secondClip = buildClip(currentFrame.getSecondSurfaceHolder());
        request.pipClips = pipCache;
        pipCache.clear();
        // Eight picture-in-picture slots are polled; a null holder makes buildClip return null,
        // and that slot is skipped.
        for (int i = 0; i < 8; i++) {
            RenderConfig t = buildClip(currentFrame.getPipSurfaceHolder(i));
            if (t != null) {
                request.pipClips.add(t);
            }
        }
        fillFrameInfo(request);
        return request;
    }

    @Override
    public void seekTo(long time) {
        player.seek(-1, time, true);
    }

    @Override
    public boolean isPlaying() {
        long pos = getCurrentPosition();
        // True once the player reports state 4 and the position is within 10000 of the total
        // duration; play uses this to stop waiting at the end.
        return playerState == 4 && pos >= totalDuration - 10000;
    }

    @Override
    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        renderer = new VideoRenderer();
        renderer.setPrepared(prepared);
        renderer.init();
        pendingTasks = new ArrayList<>();
        // Every clip handle shares this method reference, so all their posted work lands in
        // pendingTasks.
        taskPoster = this::enqueueTask;
        cacheStore = new DecoderPool(context);
        compositor = new GlRenderer(context);
        compositor.setFlipped(true);

        VideoParams params = new VideoParams();
        params.frameRate = frameRate;
        player = new IJKPlayer(2, params, SettingsStore.getFlagR(context));

        player.setProgressListener(this);
        player.setFrameListener(this);

        // Image decode size is the smaller screen side but never below 480: a 360-pixel side gives
        // 480, and a 1080 one gives 1080.
        int maxSize = Math.max(DeviceInfo3.getMinScreenDimension(context), 480);
        imageLib = new ImageLib(context, maxSize, maxSize, CodecUtils.getOutputDir(context));
        player.setImageLoader(imageLib);

        // Timeline clips get consecutive indexes from 0 in list order, while overlays use their
        // own getIndex values.
        int clipIndex = 0;
        for (VideoClip clip : clips) {
            VideoData data = toVideoData(clip);
            LibUtils2 result = new LibUtils2(taskPoster);
            result.setData(data);
            player.addVideoClip(clipIndex, clip.getFileInfo().getPath(), result, data);
            clipIndex++;
        }
        if (overlays != null && overlays.getOverlays() != null) {
            for (VideoOverlayView overlay : overlays.getOverlays()) {
                VideoData data = overlay.createVideoData();
                LibUtils2 result = new LibUtils2(taskPoster);
                result.setData(data);
                player.addPipClip(overlay.getIndex(), overlay.getVideoFileInfo().getPath(), result, data);
            }
        }
        // Computed once here; clips set after init do not change it.
        totalDuration = computeDuration();
    }

    @Override
    public long getPositionAt(long timestamp) {
        // Requests past the end are clamped: with totalDuration 10000000, a request for 12000000
        // renders and returns 10000000.
        long target = Math.min(timestamp, totalDuration);
        player.requestRender(target);
        return target;
    }

    @Override
    public void setMuted(boolean muted) {
        prepared = muted;
    }

    @Override
    public void onProgress(int state, int percent) {
        playerState = state;
        Logger3.debug(TAG, StringDecoder2.decode("", "") + state);
        // Reaching state 4 wakes any thread blocked in play so it can recheck isPlaying and stop
        // waiting.
        if (playerState == 4) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        return currentTimestamp;
    }

    @Override
    public void setPosition(long timestamp) {
        // Rendering holds lock so onFrame cannot swap currentFrame mid-render. Any Throwable is
        // printed and swallowed, so a failed frame draws nothing and the call still returns.
        synchronized (lock) {
            try {
                renderFrame();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setEffects(List<VideoClip> overlays) {
        clips = overlays;
        for (VideoClip clip : overlays) {
            Logger3.debug(TAG, clip.getFileInfo().getPath() + StringDecoder2.decode("", "")
                    + clip.getStartTime() + StringDecoder2.decode("", "")
                    + clip.getEndTime() + StringDecoder2.decode("", "")
                    + clip.getTimelineDuration() + StringDecoder2.decode("", "")
                    + clip.getSpeed());
        }
    }

    @Override
    public void setFilters(List<TextItem2> filters) {
        // The transition timeline is sized from computeDuration, so setEffects must have supplied
        // the clips first.
        transitionSet = new TransitionSet(filters, computeDuration());
    }

    @Override
    public void setStartTime(long timestamp) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setListener(FrameRenderListener listener) {
        frameListener = listener;
    }

    @Override
    public void setSpeed(float speed) {
        // The value is truncated to a whole frame rate (29.97 gives 29), and only init reads it.
        frameRate = (int) speed;
    }

    @Override
    public void setGlitchEffect(GlitchEffectInfo glitchInfo) {
        DebugLog3.log(StringDecoder2.decode("", "") + (glitchInfo == null));
        if (glitchInfo != null) {
            glitchSettings = new GlitchSettings(0);
            ArrayList<GlitchTimeInfo> starts = glitchInfo.getStartTimes();
            ArrayList<GlitchTimeInfo> ends = glitchInfo.getEndTimes();

            DebugLog3.log(StringDecoder2.decode("", "") + (starts == null)
                    + StringDecoder2.decode("", "") + (ends == null));
            if (starts != null && !starts.isEmpty()) {
                glitchSettings.setStartTimes(starts);
                // Start times below 100000 are set to 0 in the caller's objects after the list was
                // passed to setStartTimes; for example, 50000 becomes 0 while 150000 stays.
                for (GlitchTimeInfo time : starts) {
                    if (time.startTime < 100000) {
                        time.startTime = 0;
                    }
                    DebugLog3.log(StringDecoder2.decode("", "") + time.startTime + StringDecoder2.decode("", "") + time.endTime);
                }
            }
            if (ends != null && !ends.isEmpty()) {
                glitchSettings.setEndTimes(ends);
                for (GlitchTimeInfo time : ends) {
                    // For end entries too, it is startTime that is snapped, not endTime.
                    if (time.startTime < 100000) {
                        time.startTime = 0;
                    }
                    DebugLog3.log(StringDecoder2.decode("", "") + time.startTime + StringDecoder2.decode("", "") + time.endTime);
                }
            }
        }
    }

    @Override
    public void play() {
        try {
            drainTasks();
            synchronized (lock) {
                // Waits at most 100 ms when already near the end, else 4000 ms. The budget spans
                // all wake-ups: if woken at 1500 ms without a frame, the next wait is 2500 ms.
                long timeout = getCurrentPosition() >= totalDuration - 10000 ? 100 : 4000;
                long t1 = System.currentTimeMillis();
                long elapsed = 0;
                while (!frameReady && !isPlaying()) {
                    try {
                        lock.wait(timeout - elapsed);
                        drainTasks();
                        // A wake-up from enqueueTask only runs the new tasks; the loop ends once
                        // onFrame has set frameReady and seekReady.
                        if (frameReady && seekReady) {
                            break;
                        }
                        elapsed = System.currentTimeMillis() - t1;
                        long remaining = timeout - elapsed;
                        // Remaining time is checked before looping again because wait(0) would
                        // block with no limit. Once the time is spent, a TimeoutException escapes
                        // unchecked through sneakyThrow.
                        if (remaining <= 0L) {
                            throw new TimeoutException(StringDecoder2.decode("", ""));
                        }
                    } catch (InterruptedException e) {
                        throw e;
                    }
                }
                // Consuming the frame here makes the next play call wait for a fresh onFrame.
                frameReady = false;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void setSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onFrame(Object frameInfo, boolean reset) {
        synchronized (lock) {
            if (frameReady) {
                Logger3.debug(TAG, StringDecoder2.decode("", ""));
            }
            // Called on the player's thread. The frame swap, timestamp and lastFrameInfo are all
            // updated under lock before waiters run. Setting seekReady after notifyAll still
            // counts, since woken threads must first regain this monitor.
            setFrame((FrameData) frameInfo);
            updateTimestamp();
            lastFrameInfo = FrameRequestUtils.fromFrame(currentFrame);
            frameReady = true;
            lock.notifyAll();
            seekReady = true;
        }
        // The handler gets message 1 only once, on the first delivered frame, since
        // handlerNotified is never cleared.
        if (handler != null && !handlerNotified) {
            handlerNotified = true;
            Message msg = Message.obtain(handler, 1);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void release() {
        // Drops this player's hold on the current frame first.
        setFrame(null);
        if (player != null) {
            synchronized (lock) {
                // Once released is set, enqueueTask refuses new work, and the tasks already queued
                // are run before the player is released.
                released = true;
            }
            drainTasks();
            player.release();
            player = null;
        }
        if (imageLib != null) {
            imageLib.release();
            imageLib = null;
        }
        if (compositor != null) {
            compositor.release();
            compositor = null;
        }
        cacheStore.clear();
    }

    @Override
    public void setTransitions(List<VideoOverlayView> transitions) {
        overlays = new OverlayCollection(transitions);
    }

    @Override
    public void stop() {
        player.pause();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
