/*
 * Renders one video track, one segment at a time, into GL textures. init loads the first segment
 * from the KeyFrameLoader into an IJKPlayer. Each decoded frame reaches onFrame, which posts the
 * rendering as a task that runs only when play or release drains the task list. A task filters the
 * frame into a texture, queues it with the track time left, and steps the player 33000 further
 * until the segment ends, then loads the next segment or sets finished. play blocks until a
 * texture is queued or playback has ended, then takes that texture for setPosition to draw; lock
 * guards the task list and the released flag, and carries the wakeups that play waits on.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milelia.screenrecorder.base.bean.GlitchEffectInfo;
import com.milelia.screenrecorder.player.FrameData;
import com.milelia.screenrecorder.player.IJKPlayer;
import com.milelia.screenrecorder.player.LibUtils2;
import com.milelia.screenrecorder.player.PlayerControl;
import com.milelia.screenrecorder.player.VideoData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ClipPlayer implements VideoPlayer, PlayerControl.ProgressListener, PlayerControl.FrameListener
{
    private static final String TAG;
    private int width;
    private int height;
    private boolean released;
    /**
     * Filled by enqueueTask from any thread and emptied in FIFO order by drainTasks; this list and
     * released are both guarded by lock.
     */
    private List<Runnable> pendingTasks;
    /**
     * Set by seekTo and only added in getCurrentPosition; it moves no player.
     */
    private long seekOffset;
    private TextureFrame currentHolder;
    private long clipOffset;
    /**
     * Set once prepareClip finds no further segment; textures rendered after that are not queued.
     */
    private boolean finished;
    private boolean endReached;
    private boolean notified;
    private boolean flipped;
    private PlayerControl player;
    private TextureRenderer renderer;
    private GlRenderer filter;
    private DecoderPool frameBuffer;
    private FrameQueue frameQueue;
    private VideoClip currentTrack;
    private VideoData currentClip;
    private RunnableDispatcher taskRunner;
    private Handler handler;
    /**
     * Set when canAdvance refused a step; maybeAdvance retries it after play takes a texture.
     */
    private boolean pendingAdvance;
    /**
     * Offset into the current segment last requested from the player, reset to 0 by prepareClip.
     */
    private long seekPosition;
    private KeyFrameLoader clipProvider;
    private Context context;
    /**
     * Latest frame from onFrame; buildFrameParams reads this field rather than the frame passed to
     * renderFrame.
     */
    private FrameData currentFrame;
    private int speed;
    private final Object lock;
    /**
     * Start of the last segment that got the near-end seek back; -1 keeps a segment starting at 0
     * from counting as handled.
     */
    private long lastClipStart;

    public ClipPlayer() {
        this.speed = 4;
        this.lock = new Object();
        this.lastClipStart = -1L;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void init(final Context context, final Handler handler) {
        this.context = context;
        this.handler = handler;
        (this.renderer = new TextureRenderer()).setFlipped(this.flipped);
        this.renderer.init();
        this.pendingTasks = new ArrayList<Runnable>();
        this.taskRunner = (r -> this.enqueueTask(r));
        this.frameBuffer = new DecoderPool(this.context);
        this.filter = new GlRenderer(this.context);
        (this.player = new IJKPlayer(2, null, SettingsStore.getFlagR(this.context))).setProgressListener(this);
        this.player.setFrameListener(this);
        this.frameQueue = new FrameQueue();
        (this.clipProvider = new KeyFrameLoader()).init(context, this.width, this.height, this.currentTrack);
        final VideoData prepareClip = this.prepareClip();
        // With no usable segment both end flags are set, so play returns without waiting.
        if (prepareClip == null) {
            this.finished = true;
            this.endReached = true;
        }
        else {
            final LibUtils2 info = new LibUtils2(this.taskRunner);
            info.setData(prepareClip);
            this.player.addVideoClip(0, this.currentTrack.getFileInfo().getPath(), info, prepareClip);
            this.player.seek(0, 0L, true);
        }
    }

    private VideoData prepareClip() {
        // Asks with -1 before any segment exists, and afterwards with the current segment's start.
        final VideoData frameAt = this.clipProvider.getFrameAt(this.currentClip == null ? -1L : this.currentClip.startTime);
        // Segments shorter than one 33000 step count as none; e.g. start 100000 and end 120000
        // give 20000, so the result is null.
        if (frameAt == null || frameAt.endTime - frameAt.startTime < 33000L) {
            return null;
        }
        frameAt.overlapDuration = 0L;
        frameAt.noTrackCross = false;
        frameAt.volume = this.currentTrack.getVolume();
        frameAt.speed = 1.0f;
        frameAt.path = this.currentTrack.getFileInfo().getPath();
        frameAt.isImage = false;
        frameAt.hasAudio = false;
        frameAt.mData = this.currentTrack;
        this.seekPosition = 0L;
        return this.currentClip = frameAt;
    }

    @Override
    public void seekTo(final long n) {
        this.seekOffset = n;
    }

    @Override
    public long getCurrentPosition() {
        // clipOffset holds the remaining track value queued with the last texture, so seekOffset
        // is added to that.
        return this.clipOffset + this.seekOffset;
    }

    @Override
    public boolean isPlaying() {
        this.updateEndState();
        // True only once no further segment exists and the queue is empty; play stops waiting on
        // it.
        return this.finished && this.endReached;
    }

    @Override
    public void setEffects(final List<VideoClip> list) {
        // Only the first clip is kept; an empty list throws IndexOutOfBoundsException.
        this.currentTrack = list.get(0);
    }

    @Override
    public void setPosition(final long n) {
        if (this.currentHolder == null) {
            return;
        }
        this.renderer.drawTexture(this.currentHolder.getTextureId());
        this.currentHolder.release();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setMuted(final boolean flipped) {
        // Becomes the renderer's flip flag, which is applied only in init.
        this.flipped = flipped;
    }

    @Override
    public void setStartTime(final long n) {
    }

    @Override
    public void setSpeed(final float n) {
    }

    @Override
    public void setFilters(final List<TextItem2> list) {
    }

    @Override
    public void setTransitions(final List<VideoOverlayView> list) {
    }

    @Override
    public void setGlitchEffect(final GlitchEffectInfo glitchEffectInfo) {
    }

    @Override
    public void setListener(final PlaybackListener listener) {
    }

    @Override
    public long getPositionAt(final long n) {
        return n;
    }

    @Override
    public void onFrame(final Object o, final boolean b) {
        synchronized (this.lock) {
            // Rendering is posted as a task, so it runs on whichever thread drains tasks in play
            // or release.
            final FrameData frame = this.currentFrame = (FrameData)o;
            this.taskRunner.post(() -> this.onFrameReady(frame));
            this.lock.notifyAll();
        }
        final Handler handler = this.handler;
        // notified is never reset, so the handler gets message 1 once per instance.
        if (handler != null && !this.notified) {
            this.notified = true;
            final Message message = Message.obtain(handler, 1);
            this.handler.sendMessage(message);
        }
    }

    private void onFrameReady(final FrameData frameData) {
        // renderFrame returns false on every path, so each frame either steps the player now or
        // leaves the step pending.
        if (!this.renderFrame(frameData)) {
            if (!this.pendingAdvance && this.canAdvance()) {
                this.advanceClip();
            }
            else {
                this.setPendingAdvance(true);
            }
        }
    }

    private boolean renderFrame(final FrameData frameData) {
        this.renderer.setSize(this.width, this.height);
        this.filter.setSize(this.width, this.height);
        final TextureFrame texture = this.filter.render(this.buildFrameParams());
        final long position = frameData.getFirstSurfaceHolder().getPosition();
        // E.g. segment start 1000000, timestamp 500000, track start 0 and duration 5000000 give
        // elapsed 1500000 and remaining 3500000.
        final long elapsed = this.currentClip.startTime + frameData.getTimestamp() - this.currentTrack.getStartTime();
        final long remaining = this.currentTrack.getDurationUs() - elapsed;
        // Near the end of a clip that ends before the file does: seek back once per clip
        if (position >= this.currentClip.endTime - 3300L && this.currentClip.endTime > this.currentTrack.getFileInfo().getDuration() * 1000.0 * 1000.0 + 3300L) {
            // Only the first frame of a segment to reach this zone seeks back and is dropped;
            // later frames of that segment pass on.
            if (this.lastClipStart != this.currentClip.startTime) {
                this.player.seek(0, 0L, true);
                this.lastClipStart = this.currentClip.startTime;
                texture.release();
                return false;
            }
            this.lastClipStart = this.currentClip.startTime;
        }
        // Frames outside the segment's bounds are dropped and their texture is released.
        if (position < 0L || position > this.currentClip.endTime || position < this.currentClip.startTime) {
            texture.release();
            return false;
        }
        if (!this.finished) {
            this.frameQueue.offer(new Pair3<TextureFrame, Long>(texture, remaining));
        }
        return false;
    }

    private void advanceClip() {
        // For start 0 and end 100000 the offsets go 33000, 66000, 99000, then 99999 by the clamp,
        // and the next call ends the segment.
        if (this.seekPosition >= this.currentClip.endTime - this.currentClip.startTime - 1L) {
            synchronized (this.lock) {
                if (!this.frameQueue.isEndOfStream()) {
                    this.frameQueue.signalEndOfStream();
                }
                this.lock.notifyAll();
                this.finishPlayback();
            }
            return;
        }
        this.seekPosition = Math.max(0L, Math.min(this.seekPosition + 33000L, this.currentClip.endTime - this.currentClip.startTime - 1L));
        this.player.requestRender(this.seekPosition);
    }

    private void finishPlayback() {
        // A new segment restarts the player from 0; null only sets finished, and endReached
        // follows once the queue empties.
        final VideoData prepareClip = this.prepareClip();
        if (prepareClip == null) {
            this.finished = true;
        }
        else {
            this.player.updateVideoClip(0, prepareClip);
            this.player.seek(0, 0L, true);
        }
    }

    private void setPendingAdvance(final boolean pendingAdvance) {
        this.pendingAdvance = pendingAdvance;
    }

    private void maybeAdvance() {
        // The flag is cleared only when the step ran, so a refused step is retried on the next
        // play.
        if (this.pendingAdvance && this.canAdvance()) {
            this.advanceClip();
            this.setPendingAdvance(false);
        }
    }

    @Override
    public void release() {
        if (this.player != null) {
            synchronized (this.lock) {
                // Set first so late callbacks are refused; tasks already queued still run before
                // the player is released.
                this.released = true;
            }
            this.drainTasks();
            this.player.release();
            this.player = null;
        }
        if (this.filter != null) {
            this.filter.release();
            this.filter = null;
        }
        // Not null-checked, so release needs init to have run.
        this.frameBuffer.clear();
        this.clipProvider.cancel();
    }

    @Override
    public void play() {
        try {
            this.drainTasks();
            synchronized (this.lock) {
                final long currentTimeMillis = System.currentTimeMillis();
                long timeoutMs = 20000L;
                // wait releases lock so onFrame can post work, which is drained at each wakeup;
                // the 20000 ms budget counts from entry, so waking at 12000 ms leaves 8000.
                while (!this.frameQueue.hasFrames() && !this.isPlaying()) {
                    try {
                        this.lock.wait(timeoutMs);
                        this.drainTasks();
                        timeoutMs = 20000L - (System.currentTimeMillis() - currentTimeMillis);
                        // Running out of time with nothing queued throws TimeoutException, which
                        // sneakyThrow passes on unchecked.
                        if (timeoutMs <= 0L && !this.frameQueue.hasFrames()) {
                            throw new TimeoutException(StringDecoder2.decode("", ""));
                        }
                    }
                    catch (final InterruptedException ex) {
                        throw ex;
                    }
                }
                this.loadFrameHolder();
                this.maybeAdvance();
            }
        }
        catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onProgress(final int i, final int j) {
        // Only the first argument is kept, in speed, and logged.
        this.speed = i;
        Logger3.log(ClipPlayer.TAG, StringDecoder2.decode("", "") + this.speed);
    }

    @Override
    public void stop() {
        this.player.pause();
    }

    private boolean canAdvance() {
        // Caps queued textures at the provider's frame count; with a count of 3 and 4 waiting,
        // stepping waits for play to take one.
        return !this.finished && (this.frameQueue.size() <= this.clipProvider.getFrameCount() || !this.frameQueue.hasFrames());
    }

    private RenderParams buildFrameParams() {
        final RenderParams params = new RenderParams();
        params.renderConfig = this.buildRenderConfig(this.currentFrame.getFirstSurfaceHolder());
        return params;
    }

    private RenderConfig buildRenderConfig(final LibUtils2 libUtils2) {
        if (libUtils2 == null) {
            return null;
        }
        final VideoClip clip = PlayerUtils.getClip(libUtils2);
        final Dimensions size = PlayerUtils.getSize(libUtils2);
        return new RenderConfig().setRenderer(clip).setPlayer(libUtils2).setViewSize(size.getWidth(), size.getHeight()).setScale(1.0f);
    }

    private boolean enqueueTask(final Runnable runnable) {
        synchronized (this.lock) {
            if (!this.released) {
                this.pendingTasks.add(runnable);
                this.lock.notifyAll();
                return true;
            }
            return false;
        }
    }

    private void drainTasks() {
        // Tasks added by running tasks also run in this same pass.
        while (true) {
            final Runnable task = this.pollTask();
            if (task != null) {
                task.run();
            }
            else {
                break;
            }
        }
    }

    private Runnable pollTask() {
        synchronized (this.lock) {
            if (this.pendingTasks.size() > 0) {
                return this.pendingTasks.remove(0);
            }
            return null;
        }
    }

    private TextureFrame loadFrameHolder() {
        final Pair3 pair = this.frameQueue.poll();
        // An empty queue leaves the previous holder and offset in place.
        if (pair == null || pair.second == null) {
            return null;
        }
        this.currentHolder = (TextureFrame)pair.first;
        this.clipOffset = (long)pair.second;
        return this.currentHolder;
    }

    private void updateEndState() {
        if (this.finished && this.frameQueue.size() == 0) {
            this.endReached = true;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        TAG = StringDecoder2.decode("", "");
    }
}
