/*
 * Runs one MediaCodec encoder behind a small state machine. The constructor starts a run-loop
 * thread and a writer thread, then waits on lock until run() has reset its state. Each
 * requestFrame adds to pendingFrames and wakes the loop, which calls drainOutput. drainOutput
 * rewrites presentation times so they keep rising, and queues encoded buffers for the writer
 * thread, which passes them to the owning EncoderContext. pause/resume and finish add to
 * pausedTotalUs, which every clock reading subtracts. Once stopped is set, the loop drains, queues
 * end of stream, drains again and releases the codec and writer.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Subclasses are told apart with instanceof checks: AudioCaptureEncoder skips the storage and
 * settings checks and uses adjustPts, and ProjectionRecorder posts progress events and updates
 * drop, skip and elapsed counters in RecordingState.
 */
public abstract class MediaCodecWorker implements Runnable {

    private static final long MIN_INTERVAL_MS = 1000L;
    private static final boolean DEBUG = false;
    /**
     * Minimum spacing between two long-dequeue reports, compared against elapsedRealtimeNanos.
     */
    private static final long LAG_REPORT_INTERVAL_NS = 60_000_000_000L; // 60 sec

    public static final long USEC_PER_SEC = 1_000_000L;

    public static final long CONST_A = 2_040_109_465L;

    private static final String logTag = StringDecoder2.decode("", "");

    public static final long LATE_THRESHOLD_US = 2_000_000L;

    protected static final int DEQUEUE_TIMEOUT_US = 10000;

    protected static final int MAX_LEVEL = 9;

    /**
     * Static, so one throttle covers every worker instance; it is updated with compareAndSet so
     * concurrent callers cannot both report in one window.
     */
    private static final AtomicLong lastLagReportNs = new AtomicLong(0L);

    /**
     * The writer thread loops while this field still points at the queue it captured, so replacing
     * or nulling it lets that thread exit once its own queue is empty.
     */
    private volatile BlockingQueue<EncodedFrame> frameQueue;

    /**
     * Filled lazily by getMaxSizeBytes; a value of zero or less means it has not been computed
     * yet.
     */
    protected long maxSizeBytes;

    /**
     * Written on the writer thread after each frame goes to the context, and read by
     * checkSegmentEnd and checkSplit to see how far the writer lags the clock.
     */
    private long lastPresentationUs;

    protected static final int DEFAULT_PRIORITY = 1;

    /**
     * updateMaxGap keeps this pair only while maxGapUs is above -1; it starts at 0, so tracking is
     * on by default.
     */
    private long lastCheckUs;

    private long maxGapUs;

    /**
     * Throttle timestamp for updateProgress, in elapsedRealtime milliseconds.
     */
    private long lastCheckTimeMs;
    /**
     * Throttle timestamp for checkDiskSpace; startEncoding clears it so the first check after a
     * start runs at once.
     */
    private long lastPollMs;

    /**
     * One-shot warning flags; startEncoding clears both so each recording can warn once.
     */
    private boolean warned;
    private boolean sizeWarned;

    /**
     * Zero means unset, so recordFirstPts fills it only once.
     */
    private long firstPresentationUs;

    private long reservedTimeUs;

    protected final Callback listener;

    /**
     * Held weakly; every use checks get() for null and skips the write or callback when the
     * context is gone.
     */
    protected final WeakReference<EncoderContext> owner;

    /**
     * Track index returned by EncoderContext.addTrack and stamped on every queued frame.
     */
    protected int trackIndex;

    protected volatile boolean running;

    protected volatile boolean stopped;

    /**
     * Guarded by lock: requestFrame adds to it, run() takes one per pass, and adjustAudioPts may
     * use one up during a timestamp correction.
     */
    private int pendingFrames;

    protected MediaCodec codec;
    private final long timeoutUs  = 1_000_000L;

    private long defaultGapUs = 1_000_000L;

    /**
     * Set when end of stream has been queued or input dequeue failed; drainOutput then keeps
     * polling on try-again results instead of returning after five.
     */
    protected boolean inputEnded;
    protected volatile boolean paused;
    /**
     * Set once the output format has been added as a track; after that, tryStop refuses and a
     * second format change throws.
     */
    protected volatile boolean formatReceived;
    /**
     * Reused for every dequeue and nulled at the end of releaseCodec.
     */
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * First raw output time seen by adjustAudioPts; later times are measured from it.
     */
    private long baseTimeUs;
    /**
     * Gap added on top of lastPtsUs when adjustAudioPts meets a jump of more than one second.
     */
    private long correctionUs;
    private long pauseStartUs;
    private long pauseDurationUs;

    /**
     * Set by requestDrain or checkSplit; while set, shouldDropFrame can discard output and
     * requestFrame stops updating progress.
     */
    protected volatile boolean drainRequested;

    /**
     * Start of the segment clock in microseconds from nanoTime; checkSplit sets it on its first
     * call and checkSegmentEnd measures elapsed time from it.
     */
    private long startNanoUs = 0L;
    /**
     * Once set, checkSplit stops asking for a drain.
     */
    protected volatile boolean segmentTimedOut;

    /**
     * Subtracted from the nanoTime clock in getCurrentTimeUs and updateProgress.
     */
    protected long offsetUs;

    private final long retryLimit = 10L;
    protected int lowLatency;

    /**
     * Elapsed recording time written by updateProgress; drift, drop and gap checks compare it with
     * output timestamps.
     */
    protected long currentTimeUs;

    /**
     * Consecutive dequeue failures; each good output buffer resets it and so does waitCount.
     */
    private int errorCount = 0;
    private int waitCount = 0;

    /**
     * Set when run() starts; the stall checks compare wall-clock time against these two.
     */
    private long lastInputMs = 0L;
    private long lastOutputMs = 0L;
    /**
     * Starts at construction time, so updateSettings cannot act during the first five seconds.
     */
    private long lastWarnMs = System.currentTimeMillis();

    private boolean lowStorageWarned = false;

    /**
     * Stays -1 until the first frame is queued; getBaseTimeUs treats any value of zero or less as
     * 0.
     */
    private long startPtsUsValue = -1L;

    /**
     * Monitor for the run-loop handshake, the pause state, pendingFrames and timestamp
     * adjustments; the waits and notifications all go through it.
     */
    protected final Object lock = new Object();

    /**
     * Timestamp of the last queued frame; every clock and timestamp adjustment uses it as a floor
     * so times never go backwards.
     */
    protected long lastPtsUs = 0L;

    /**
     * Running sum of pause lengths in microseconds, subtracted from each clock reading.
     */
    protected long pausedTotalUs = 0L;

    /**
     * Writer thread started by startWorker and joined by releaseQueue.
     */
    private Thread workerThread;

    /**
     * Registers with the context before starting threads; holding lock while the run thread starts
     * means run() cannot enter its first synchronized block until wait() gives the lock up.
     */
    public MediaCodecWorker(EncoderContext encoderContext, Callback callback) {
        if (callback == null) {
            throw new NullPointerException(StringDecoder2.decode("", ""));
        } else if (encoderContext == null) {
            throw new NullPointerException(StringDecoder2.decode("", ""));
        } else {
            this.owner = new WeakReference<>(encoderContext);
            encoderContext.register(this);
            this.listener = callback;

            // bufferInfo and the writer thread are created while the lock is held, so both exist
            // before run() can reach drainOutput.
            synchronized (this.lock) {
                this.bufferInfo = new MediaCodec.BufferInfo();
                (new Thread(this, this.getClass().getSimpleName())).start();
                this.startWorker();

                // An interrupt ends the wait early and is dropped, so the constructor can then
                // return before run() has reset its state.
                try {
                    // Released by the notify at the start of run().
                    this.lock.wait();
                } catch (InterruptedException ignored) {
                }

            }
        }
    }

    /**
     * Reports on every call from 15,100 ms onward; updateProgress calls it only at its throttle
     * interval.
     */
    private void checkVersion(long elapsedMs) {
        if (elapsedMs >= 15100L) {
            ErrorReporter.getInstance().report(AppContext.getContext(), StringDecoder2.decode("", ""));
        }

    }

    /**
     * Keeps the largest step seen between successive currentTimeUs values. Example: lastCheckUs
     * 1,000,000 and currentTimeUs 3,500,000 give a diff of 2,500,000, which becomes maxGapUs if
     * larger.
     */
    private void updateMaxGap() {
        long currentMaxGap = this.maxGapUs;
        if (currentMaxGap > -1L) {
            long lastUpdate = this.lastCheckUs;
            long now = this.currentTimeUs;
            // Only a clock that has moved forward counts, but lastCheckUs is updated either way.
            if (lastUpdate < now) {
                long diff = now - lastUpdate;
                if (diff > currentMaxGap) {
                    this.maxGapUs = diff;
                }
            }

            this.lastCheckUs = now;
        }
    }

    /**
     * Must run after the codec stops feeding the queue: nulling the field ends the writer loop
     * once empty, and join waits until every queued frame has been written.
     */
    private void releaseQueue() {
        this.frameQueue = null;

        if (this.workerThread != null) {
            try {
                this.workerThread.join();
            } catch (InterruptedException ignored) {
            }
            this.workerThread = null;
        }

    }

    /**
     * Only delays above two seconds are added to the timeline, tagged with whether this is a
     * ProjectionRecorder.
     */
    private void reportLateFrame(long delayUs) {
        if (delayUs > 2_000_000L) {
            RecordingState.getInstance().appendTimeline(delayUs, this instanceof ProjectionRecorder);
        }
    }

    /**
     * At most one report per 60-second window across all workers. Example: after a report at t, a
     * slow dequeue at t+30 s is ignored and one at t+61 s is reported.
     */
    private static void reportLongDequeue(long dequeueMs) {
        long now = SystemClock.elapsedRealtimeNanos();
        long last = MediaCodecWorker.lastLagReportNs.get();
        if (now - last < LAG_REPORT_INTERVAL_NS) return;
        // Losing the compareAndSet means another thread reported in this window.
        if (!lastLagReportNs.compareAndSet(last, now)) return;
        try {
            LogUtils.logException(new RuntimeException(
                    StringDecoder2.decode("", "") + dequeueMs + StringDecoder2.decode("", "")
            ));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Called on the writer thread; a first frame at time 0 leaves the field unset, so the next
     * frame's time is taken.
     */
    private void recordFirstPts(MediaCodec.BufferInfo bufferInfo) {
        if (this.firstPresentationUs == 0L) {
            this.firstPresentationUs = bufferInfo.presentationTimeUs;
        }

    }

    /**
     * Runs for every subclass except AudioCaptureEncoder, at most once every two seconds.
     */
    private void checkDiskSpace() {
        if (this instanceof AudioCaptureEncoder) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - this.lastPollMs < 2_000L) return;
        this.lastPollMs = now;

        long available;
        try {
            available = FileUtils7.availableBytes();
        } catch (Exception e) {
            Logger6.error(StringDecoder2.decode("", ""), e);
            return;
        }

        // 5.24288E8 is 500 × 1024 × 1024 bytes; the toast is posted to the main executor once
        // until startEncoding clears the flag.
        float bytes = (float) available;
        if (!this.lowStorageWarned && bytes <= 5.24288E8F) {
            this.lowStorageWarned = true;
            ThreadHelper.getMainExecutor().post(new Runnable() {
                @Override
                public void run() {
                    Logger6.debug(StringDecoder2.decode("", ""));
                    LogUtils.logTagged(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", ""));
                    ToastUtil.show(AppContext.getContext().getString(R.string.storage_low));
                }
            });
        }

        // 7.340032E7 is 70 × 1024 × 1024 bytes; below it the report fires once, and above it the
        // file-size check may run.
        if (bytes <= 7.340032E7F) {
            if (!this.warned) {
                this.warned = true;
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                Logger6.debug(StringDecoder2.decode("", ""));
                ErrorReporter.getInstance().report(AppContext.getContext(), StringDecoder2.decode("", ""));
            }
        } else {
            // When the frame rate reads 102, the file-size check is skipped.
            boolean isAudio = RecordingState.getInstance().getFrameRate() == 102;
            if (isAudio) return;
            if (DeviceInfo2.isStorageLow()) {
                this.checkFileSize();
            }
        }
    }

    /**
     * True when no output buffer has arrived for 15 s, or the worker is no longer running or has
     * been stopped.
     */
    private boolean isOutputStalled() {
        return System.currentTimeMillis() - this.lastOutputMs > 15_000L || !running || this.stopped;
    }

    /**
     * Same rule as isOutputStalled, with a 20 s window measured from lastInputMs.
     */
    private boolean isInputStalled() {
        return System.currentTimeMillis() - this.lastInputMs > 20_000L || !running || this.stopped;
    }

    /**
     * Both values are cut to whole seconds. Example: at 8 s with a 1.5 s drift, driftS is 1, so
     * the check counts as fast and returns false; at 5 s the same drift returns true.
     */
    private boolean isSyncDrifted(long drift) {
        long elapsedS = this.currentTimeUs / 1_000_000L;
        long driftS = drift / 1_000_000L;
        boolean isFast = elapsedS >= 7L && driftS <= 1L;
        return !isFast && drift > 1_000_000L;
    }

    /**
     * Converts the output file length to megabytes, adds 10, divides by 1024 and compares the
     * result with getCachedDensity. Example: a 2,048 MB file gives 2058 / 1024 ≈ 2.01, which meets
     * a limit of 2.0.
     */
    private void checkFileSize() {
        if (this.sizeWarned) return;
        String outPath = this.getOutputPath();
        if (TextUtils.isEmpty(outPath)) return;

        File file = new File(outPath);
        float sizeMb = (float) file.length() * 1.0F / 1024.0F / 1024.0F;
        float totalMb = sizeMb + 10.0F;
        float cachedDensity = totalMb / 1024.0F;
        float limitMb = RecordingState.getInstance().getCachedDensity();

        // Fires once per recording via sizeWarned.
        if (cachedDensity >= limitMb) {
            this.sizeWarned = true;
            RecordingState.getInstance().incrementFrameCount();
            RecorderSettings.getInstance().setLandscape(true);
            Logger6.debug(StringDecoder2.decode("", ""));
            ErrorReporter.getInstance().report(AppContext.getContext(), StringDecoder2.decode("", ""));
        }

    }

    /**
     * Scales getCachedDensity by 1024³ and caches it. Example: 4.0 gives 4,294,967,296; a result
     * of zero or less is recomputed on the next call.
     */
    private long getMaxSizeBytes() {
        if (this.maxSizeBytes <= 0L) {
            float cachedDensity = RecordingState.getInstance().getCachedDensity();
            this.maxSizeBytes = (long) (cachedDensity * 1024.0F * 1024.0F * 1024.0F);
        }

        return this.maxSizeBytes;
    }

    /**
     * Example: startPtsUsValue still -1 and an offset of 250 give 0 + 250 × 1000 = 250,000.
     */
    private long getBaseTimeUs() {
        long startPts = this.startPtsUsValue;
        if (startPts <= 0L) {
            startPts = 0L;
        }

        return startPts + ClockOffset.getOffset() * 1000L;
    }

    /**
     * Clears any older queue and swaps in a new one; an older writer still drains the queue it
     * captured.
     */
    private void startWorker() {
        if (this.frameQueue != null) {
            this.frameQueue.clear();
        }

        // Capacity 4,096, so drainOutput's put blocks while the writer is that far behind.
        this.frameQueue = new LinkedBlockingQueue(4_096);
        this.workerThread = new Thread() {
            // Captured at thread creation; the loop compares it with the field to know when the
            // queue has been released.
            private final BlockingQueue<EncodedFrame> queue = MediaCodecWorker.this.frameQueue;

            public void run() {
                super.run();
                android.os.Process.setThreadPriority(-19);
                // Read once; if the context is already gone, frames are polled and discarded until
                // the queue is released.
                EncoderContext context = (EncoderContext)MediaCodecWorker.this.owner.get();

                // Keeps writing queued frames until the queue is released and all it holds is written
                while(MediaCodecWorker.this.frameQueue == queue || !queue.isEmpty()) {
                    try {
                        // The 10 ms timeout lets the loop recheck its exit condition while no
                        // frames arrive.
                        EncodedFrame frame = queue.poll(10L, TimeUnit.MILLISECONDS);
                        if (frame == null || context == null) {
                            continue;
                        }
                        MediaCodecWorker.this.recordFirstPts(frame.getInfo());

                        try {
                            context.writeFrame(frame.getTrackIndex(), frame.getBuffer(), frame.getInfo());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Updated even when writeFrame threw, so lag checks follow the newest
                        // frame handed over.
                        MediaCodecWorker.this.lastPresentationUs = frame.getInfo().presentationTimeUs;
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        };
        this.workerThread.start();
    }

    /**
     * Called on every drain iteration but acts at most every five seconds of wall-clock time, and
     * never for AudioCaptureEncoder.
     */
    private void updateSettings() {
        if (this instanceof AudioCaptureEncoder) return;
        long now = System.currentTimeMillis();
        if (now - this.lastWarnMs < 5_000L) return;
        this.lastWarnMs = System.currentTimeMillis();

        boolean audioEnabled = RecordingState.getInstance().isAudioEnabled();
        if (audioEnabled) {
            RecordingState.getInstance().setAudioEnabled(false);
            RecordingState.getInstance().killAppsAsync(AppContext.getContext(), false);
        }

    }

    /**
     * Ignored unless running and not stopped; the start time feeds the pause length added in
     * resume or finish.
     */
    void pause() {
        synchronized (this.lock) {
            if (this.running && !this.stopped) {
                this.paused = true;
                this.pauseStartUs = System.nanoTime() / 1000L;
                this.lock.notifyAll();
            }
        }
    }

    /**
     * Order matters: the listener hears first, running is cleared so loops exit, the codec is
     * stopped, then released, and then the writer is joined, so every queued frame is written
     * before the context is told.
     */
    protected void releaseCodec() {
        try {
            this.listener.onRelease(this);
        } catch (Exception e) {
            StringDecoder2.decode("", "");
        }

        this.running = false;
        // When stop fails, reset is tried so release can still proceed.
        if (this.codec != null) {
            try {
                this.codec.stop();
            } catch (Exception e) {
                Logger6.debug(StringDecoder2.decode("", ""));

                try {
                    this.codec.reset();
                } catch (Exception ignored) {

                }
            }

            try {
                this.codec.release();
            } catch (Exception e) {
                Logger6.debug(StringDecoder2.decode("", ""));
            }

            this.codec = null;
        }

        this.releaseQueue();
        // onWorkerReleased is called only for a worker that reached the track-adding step.
        if (this.formatReceived) {
            EncoderContext context = this.owner != null ? (EncoderContext)this.owner.get() : null;
            if (context != null) {
                try {
                    context.onWorkerReleased();
                } catch (Exception ex) {
                    StringDecoder2.decode("", "");
                }
            }
        }

        // Nulled last, so any later drain would have no buffer info.
        this.bufferInfo = null;
    }

    /**
     * Runs only while running; the parameter bundle is applied to the live codec and any failure
     * is ignored.
     */
    @TargetApi(19)
    protected void requestSyncFrame() {
        if (this.running) {
            try {
                Bundle params = new Bundle();
                params.putInt(StringDecoder2.decode("", ""), 0);
                this.codec.setParameters(params);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Stops the loop without adding to the pause total, unlike finish.
     */
    void signalEnd() {
        synchronized (this.lock) {
            this.stopped = true;
            this.lock.notifyAll();
        }
    }

    protected void onDrained() {
    }

    /**
     * Ignored unless running and not stopped. Example: paused at 10,000,000 µs and resumed at
     * 13,500,000 µs adds 3,500,000 to pausedTotalUs.
     */
    void resume() {
        synchronized (this.lock) {
            if (this.running && !this.stopped) {
                this.pauseDurationUs = System.nanoTime() / 1000L - this.pauseStartUs;
                this.pausedTotalUs += this.pauseDurationUs;
                // pauseStartUs is set to now, and finish later adds the time since this point.
                this.pauseStartUs = System.nanoTime() / 1000L;
                this.paused = false;
                String label = this instanceof AudioCaptureEncoder ? "" : "";
                Logger6.info(StringDecoder2.decode("", "") + StringDecoder2.decode(label, "") + StringDecoder2.decode("", "") + this.pauseDurationUs / 1000L + StringDecoder2.decode("", "") + this.pausedTotalUs / 1000L + StringDecoder2.decode("", "") + this.lastPtsUs / 1000L + StringDecoder2.decode("", ""));
                this.lock.notifyAll();
            }
        }
    }

    /**
     * Not guarded by lock; readers see the value when they next compute the clock.
     */
    public void setOffsetUs(long offsetUs) {
        this.offsetUs = offsetUs;
    }

    /**
     * A size of 0 makes queueInput send an empty end-of-stream buffer stamped with the current
     * clock.
     */
    protected void sendEos() {
        this.queueInput(null, 0, getCurrentTimeUs());
    }

    /**
     * Must come before requestFrame has any effect, since requestFrame and pause both need running
     * set; it also clears the one-shot storage warnings.
     */
    void startEncoding() {
        synchronized (this.lock) {
            this.running = true;
            this.stopped = false;
            this.paused = false;
            this.drainRequested = false;
            this.lastPollMs = 0L;
            this.lowStorageWarned = false;
            this.warned = false;
            this.sizeWarned = false;
            this.lock.notifyAll();
        }
    }

    /**
     * The log reads AudioEngine.holder, so a holder returning null would throw before stopped is
     * set.
     */
    void finish() {
        String label = this instanceof AudioCaptureEncoder ? "" : "";
        Logger6.trace(StringDecoder2.decode("", "") + StringDecoder2.decode(label, "") + StringDecoder2.decode("", "") + this.lastPtsUs / 1000000L + StringDecoder2.decode("", "") + this.lastPtsUs / 1000L + StringDecoder2.decode("", "") + this.pausedTotalUs / 1000L + StringDecoder2.decode("", "") + AudioEngine.holder.get().getBufferSize() + StringDecoder2.decode("", "") + AudioEngine.holder.get().getChannelCount() + StringDecoder2.decode("", ""));
        synchronized (this.lock) {
            // Adds the time since the last pause start or resume, then wakes the loop so it runs
            // its drain, end-of-stream and release steps.
            this.pauseDurationUs = System.nanoTime() / 1000L - this.pauseStartUs;
            this.pausedTotalUs += this.pauseDurationUs;
            this.stopped = true;
            this.lock.notifyAll();
        }
    }

    /**
     * Unsynchronized read of the volatile flag.
     */
    public boolean isDraining() {
        return this.drainRequested;
    }

    /**
     * Checked twice so a format arriving between the quick check and the lock cannot be missed;
     * returns true only when this call stopped the worker.
     */
    boolean tryStop() {
        if (this.formatReceived) {
            return false;
        } else {
            synchronized (this.lock) {
                if (!this.formatReceived) {
                    this.running = false;
                    this.stopped = true;
                    this.lock.notifyAll();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Two ways to end a segment: more than 30 s since startNanoUs, or the writer within half a
     * second of the clock. If checkSplit has not set startNanoUs yet, duration is the raw clock
     * value.
     */
    protected boolean checkSegmentEnd() {
        long now = System.nanoTime() / 1000L;
        long duration = now - this.startNanoUs;
        // For ProjectionRecorder, the drop count and elapsed time are written only if no drop
        // count is recorded yet.
        if (duration > 30_000_000L) {
            this.segmentTimedOut = true;
            if (this instanceof ProjectionRecorder && RecordingState.getInstance().getDropCount() <= 0) {
                RecordingState.getInstance().setDropCount(31);
                RecordingState.getInstance().setElapsedTime(this.lastPresentationUs / 1_000_000L);
            }

            return true;
        } else {
            long baseTime = this.lastPresentationUs;
            long timestamp = this.getBaseTimeUs();
            // Example: currentTimeUs 20,000,000, lastPresentationUs 19,700,000 and base 0 give
            // 300,000, within 500,000, so the segment ends.
            boolean isTimedOut = this.currentTimeUs - baseTime - timestamp <= 500_000L;
            if (!isTimedOut) {
                // For the two subclasses, an empty writer queue also ends the segment even when
                // far behind.
                if (this instanceof ProjectionRecorder && this.frameQueue != null && this.frameQueue.isEmpty()) {
                    isTimedOut = true;
                } else if (this instanceof AudioCaptureEncoder && this.frameQueue != null && this.frameQueue.isEmpty()) {
                    isTimedOut = true;
                }
            }

            if (isTimedOut) {
                // Drop count is the whole seconds since startNanoUs.
                if (this instanceof ProjectionRecorder && RecordingState.getInstance().getDropCount() <= 0) {
                    RecordingState.getInstance().setDropCount((int) (duration / 1_000_000L));
                    RecordingState.getInstance().setElapsedTime(this.lastPresentationUs / 1_000_000L);
                }

                this.segmentTimedOut = true;
            }

            return isTimedOut;
        }
    }

    /**
     * Sets drainRequested only once while running and not stopped.
     */
    void requestDrain() {
        synchronized (this.lock) {
            if (this.running && !this.stopped && !this.drainRequested) {
                this.drainRequested = true;
                this.lock.notifyAll();
            }
        }
    }

    /**
     * Pulls output until the codec reports end of stream, an error occurs, or five empty polls in
     * a row when input has not ended.
     */
    protected void drainOutput() {
        if (this.codec == null) return;

        // Uses the array-based buffer API; the array is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] outputBuffers = null;
        try {
            outputBuffers = this.codec.getOutputBuffers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EncoderContext context = (EncoderContext)this.owner.get();
        if (context == null) return;

        // Counts consecutive try-again results; any non-end buffer resets it.
        int emptyChecks = 0;

        while(this.running) {
            this.updateSettings();

            int index = -1;
            try {
                final long startDequeueMs = SystemClock.elapsedRealtime();

                // Waits up to 10 ms for an output buffer.
                index = this.codec.dequeueOutputBuffer(this.bufferInfo, 10_000L);
                long dequeueMs = SystemClock.elapsedRealtime() - startDequeueMs;

                if (dequeueMs > 1000) {
                    reportLongDequeue(dequeueMs);
                }

                StringDecoder2.decode("", "");
                new StringBuilder().append(StringDecoder2.decode("", ""))
                        .append(index);
            } catch (MediaCodec.CodecException e) {
                // Codec and other failures stop the worker only after more than five in a row
                // while output is stalled; otherwise the method returns and the next frame request
                // retries.
                if (++this.errorCount > 5 && this.isOutputStalled()) {
                    this.running = false;
                    this.stopped = true;
                    Logger6.warn(e);
                    ErrorReporter.getInstance().reportCode(AppContext.getContext(),
                            StringDecoder2.decode("", ""), -3);
                }
                return;
            } catch (IllegalStateException e) {
                // An IllegalStateException stops the worker at once.
                Logger6.debug(StringDecoder2.decode("", ""));
                this.running = false;
                this.stopped = true;
                ErrorReporter.getInstance().reportCode(AppContext.getContext(),
                        StringDecoder2.decode("", ""), -3);
                return;
            } catch (Exception e) {
                if (++this.errorCount > 5 && this.isOutputStalled()) {
                    this.running = false;
                    this.stopped = true;
                    Logger6.warn(e);
                    ErrorReporter.getInstance().reportCode(AppContext.getContext(),
                            StringDecoder2.decode("", ""), -3);
                }
                return;
            }

            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // After input has ended keep polling; otherwise give up after a few empty polls
                if (this.inputEnded || ++emptyChecks <= 5) {
                    continue;
                }
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = this.codec.getOutputBuffers();
                continue;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A second format change is treated as fatal.
                if (this.formatReceived) {
                    throw new RuntimeException(StringDecoder2.decode("", ""));
                }

                MediaFormat newFormat = this.codec.getOutputFormat();

                try {
                    this.trackIndex = context.addTrack(newFormat);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.formatReceived = true;
                    return;
                }

                this.formatReceived = true;

                // Waits on the context's monitor in 100 ms steps until it is ready. It gives up
                // when stopped, or after more than ten waits once input has stalled for 20 s;
                // waitCount carries over between calls.
                if (!context.isStarted()) {
                    synchronized (context) {
                        while(!context.isReady()) {
                            try {
                                if (this.stopped) {
                                    Logger6.info(StringDecoder2.decode("", "") + this.waitCount);
                                    return;
                                }

                                if (this.waitCount > 10 && this.isInputStalled()) {
                                    Logger6.debug(StringDecoder2.decode("", "") + this.waitCount + StringDecoder2.decode("", "") + context.isReady());
                                    ErrorReporter.getInstance().reportCode(AppContext.getContext(), StringDecoder2.decode("", ""), -1);
                                    return;
                                }

                                context.wait(100L);
                                ++this.waitCount;
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
                continue;
            } else if (index >= 0) {
                // output is null-checked, but an index past the array length would throw.
                ByteBuffer output = outputBuffers[index];
                if (output == null) {
                    throw new RuntimeException(StringDecoder2.decode("", "") + index + StringDecoder2.decode("", ""));
                }

                // Flag 2 is the codec-config flag; zeroing the size keeps that data from being
                // written as a sample.
                if ((this.bufferInfo.flags & 2) != 0) {
                    this.bufferInfo.size = 0;
                }

                this.errorCount = 0;
                this.waitCount = 0;
                this.lastOutputMs = System.currentTimeMillis();

                // Flag 4 is the end-of-stream flag.
                boolean isEos = (this.bufferInfo.flags & 4) != 0;

                // Empty or dropped buffers skip queuing but are still released below.
                if (this.bufferInfo.size != 0 && !this.shouldDropFrame()) {
                    if (!this.formatReceived) {
                        throw new RuntimeException(StringDecoder2.decode("", ""));
                    }

                    // AudioCaptureEncoder timestamps go through adjustPts only when the audio
                    // engine is enabled.
                    if (this instanceof AudioCaptureEncoder) {
                        if (AudioEngine.holder.get().isEnabled()) {
                            this.bufferInfo.presentationTimeUs = this.adjustPts(this.bufferInfo.presentationTimeUs, isEos);
                        }

                        long deltaUs = this.bufferInfo.presentationTimeUs - this.lastPtsUs;
                        if (!isEos && !this.drainRequested && !this.stopped && this.lastPtsUs >= 3000000L) {
                            // Only steps under 23,119 µs, seen after the first 3 s and outside
                            // drain or stop, are added to latencyMicros.
                            if (Math.abs(deltaUs) < 23119L) {
                                ((AudioCaptureEncoder) this).latencyMicros += deltaUs;
                            }
                        }

                        if (!isEos) {
                            this.reportLateFrame(deltaUs);
                        }
                    } else {
                        // Other subclasses use adjustAudioPts, which rebases on the first
                        // timestamp and removes pauses.
                        this.bufferInfo.presentationTimeUs = this.adjustAudioPts(this.bufferInfo.presentationTimeUs, isEos);
                    }

                    try {
                        BlockingQueue<EncodedFrame> queue = this.frameQueue;
                        if (queue != null) {
                            // put blocks while the queue is full, holding up this loop.
                            queue.put(new EncodedFrame(this.trackIndex, this.bufferInfo.presentationTimeUs, output, this.bufferInfo));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // lastPtsUs moves only after a frame is queued; startPtsUsValue takes the
                    // first such time.
                    this.lastPtsUs = this.bufferInfo.presentationTimeUs;

                    if (this.startPtsUsValue < 0L) {
                        this.startPtsUsValue = this.lastPtsUs;
                    }

                    this.updateMaxGap();
                }

                try {
                    // A failed release stops the worker, since the codec can no longer be trusted
                    // to hand out buffers.
                    this.codec.releaseOutputBuffer(index, false);
                } catch (Exception e) {
                    this.running = false;
                    LogUtils.logException(e);
                    return;
                }

                if (isEos) {
                    this.running = false;
                } else {
                    // Disk space is checked after every non-final buffer, throttled inside
                    // checkDiskSpace.
                    this.checkDiskSpace();
                    emptyChecks = 0;
                }
                continue;
            }
        }
    }

    /**
     * Queues at most one buffer per call; returns without doing anything unless running with a
     * codec.
     */
    protected void queueInput(ByteBuffer buffer, int size, long presentationTimeUs) {
        if (!this.running || this.codec == null) return;

        ByteBuffer[] inputBuffers = null;

        try {
            inputBuffers = this.codec.getInputBuffers();
        } catch (Exception e) {
            LogUtils.logException(e);
            return;
        }

        while(this.running) {
            int index = -1;

            try {
                // Retried in 10 ms steps while running; a failure marks input ended so drainOutput
                // keeps polling.
                index = this.codec.dequeueInputBuffer(10_000L);
            } catch (Exception e) {
                e.printStackTrace();
                this.inputEnded = true;
                return;
            }

            if (index < 0) continue;

            ByteBuffer input = inputBuffers[index];
            ((Buffer) input).clear();

            // The buffer's remaining bytes are copied into the codec input; with size zero or less
            // they are not queued.
            if (buffer != null) {
                input.put(buffer);
            }

            // Size zero or less queues an empty buffer with flag 4, the end-of-stream flag.
            if (size <= 0) {
                this.inputEnded = true;
                this.codec.queueInputBuffer(index, 0, 0, presentationTimeUs, 4);
            } else {
                // Input times are raised to lastPtsUs. Example: 900,000 with lastPtsUs 1,000,000
                // becomes 1,000,000.
                if (presentationTimeUs < this.lastPtsUs) {
                    long deltaUs = this.lastPtsUs - presentationTimeUs;
                    presentationTimeUs += deltaUs;
                }

                try {
                    this.codec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logException(e);
                }
            }

            return;
        }

    }

    /**
     * Only while draining: drops output while the clock is within one second of the last frame
     * plus base. Example: currentTimeUs 5,800,000, lastPtsUs 5,000,000 and base 0 give 800,000, so
     * the frame is dropped.
     */
    protected boolean shouldDropFrame() {
        if (this.drainRequested) {
            long diff = this.currentTimeUs - this.lastPtsUs;
            long offset = this.getBaseTimeUs();
            if (diff - offset <= 1_000_000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when not running or already stopped; otherwise it wakes the run loop and,
     * unless paused or draining, refreshes progress outside the lock.
     */
    public boolean requestFrame() {
        synchronized (this.lock) {
            if (this.running && !this.stopped) {
                ++this.pendingFrames;
                this.lock.notifyAll();
            } else {
                return false;
            }
        }

        if (!this.paused && !this.drainRequested) {
            this.updateProgress();
        }

        return true;
    }

    /**
     * Forces output times to rise in 23,219 µs steps. Example: lastPtsUs 5,000,000 and an input of
     * 4,990,000 give 5,023,219.
     */
    protected long adjustPts(long presentationTimeUs, boolean isEos) {
        synchronized (this.lock) {
            if (presentationTimeUs <= this.lastPtsUs) {
                presentationTimeUs = this.lastPtsUs + 23_219L;
            }

            return presentationTimeUs;
        }
    }

    /**
     * Runs on the thread started by the constructor; the first block resets state and wakes the
     * waiting constructor.
     */
    @Override
    public void run() {
        synchronized (this.lock) {
            this.stopped = false;
            this.pendingFrames = 0;
            this.currentTimeUs = 0L;
            this.lastInputMs = System.currentTimeMillis();
            this.lastOutputMs = System.currentTimeMillis();
            this.lock.notify();
        }

        while(true) {
            boolean doStop;
            boolean hasWork;
            // Takes one pending request per pass under the lock, then drains outside it so callers
            // can keep adding requests.
            synchronized (this.lock) {
                doStop = this.stopped;
                hasWork = this.pendingFrames > 0;
                if (hasWork) {
                    this.pendingFrames--;
                }
            }

            if (!doStop) {
                // While shouldDropFrame is true, a taken request leads to a wait instead of a
                // drain.
                if (hasWork && !this.shouldDropFrame()) {
                    this.drainOutput();
                    continue;
                }
                synchronized (this.lock) {
                    try {
                        // Woken by requestFrame, pause, resume, finish and the other state
                        // changes; an interrupt leaves the loop without the drain and release
                        // steps.
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
            }

            // Drain, queue end of stream, then drain again so the end-of-stream buffer comes out
            // before the codec is released.
            this.drainOutput();
            this.sendEos();
            this.drainOutput();
            this.releaseCodec();
            break;
        }

        // Leaves the worker stopped however the loop ended.
        synchronized (this.lock) {
            this.stopped = true;
            this.running = false;
        }

    }

    /**
     * Null when there is no owner or it has been collected.
     */
    public String getOutputPath() {
        if (this.owner == null) {
            return null;
        } else {
            EncoderContext context = (EncoderContext)this.owner.get();
            return context != null ? context.getOutputPath() : null;
        }
    }

    /**
     * nanoTime in microseconds, minus pauses and offset, then raised to lastPtsUs. Example:
     * 12,000,000 − 2,000,000 − 0 = 10,000,000, kept unless lastPtsUs is higher.
     */
    protected long getCurrentTimeUs() {
        synchronized (this.lock) {
            long timestampUs = System.nanoTime() / 1000L;
            long result = timestampUs - this.pausedTotalUs;
            result -= this.offsetUs;
            if (result < this.lastPtsUs) {
                long delta = this.lastPtsUs - result;
                result += delta;
            }

            return result;
        }
    }

    /**
     * Halves the sample count, then converts at 44,100 per second. Example: 88,200 gives 44,100,
     * which is 1,000,000 µs.
     */
    protected long samplesToUs(long samples) {
        return (samples >> 1) * 1_000_000L / 44_100L;
    }

    /**
     * Rebases on the first timestamp, removes pauses, smooths jumps over one second and keeps
     * times strictly rising.
     */
    protected long adjustAudioPts(long rawPtsUs, boolean isEos) {
        // The base is set outside the lock, on the first call whose base is still zero or less.
        if (this.baseTimeUs <= 0L) {
            this.baseTimeUs = rawPtsUs;
        }

        synchronized (this.lock) {
            rawPtsUs -= this.baseTimeUs;
            rawPtsUs -= this.pausedTotalUs;
            long delta = rawPtsUs - this.lastPtsUs;
            // Example: base 0, raw 5,000,000, no pauses, lastPtsUs 3,000,000 give a 2,000,000
            // jump; with currentTimeUs at 3,400,000 the correction is 400,000 and the result is
            // 3,400,000.
            if (delta > 1_000_000L) {
                if (!isEos) {
                    this.reportLateFrame(delta);
                }

                if (this.pendingFrames > 1) {
                    this.correctionUs = this.currentTimeUs - this.lastPtsUs;
                } else {
                    this.correctionUs = this.currentTimeUs - this.lastPtsUs;
                }

                // The correction applies only when the clock is ahead of lastPtsUs, and then uses
                // up one extra pending request if more than one is waiting.
                if (this.correctionUs > 0L) {
                    if (this.pendingFrames > 1) {
                        --this.pendingFrames;
                    }

                    rawPtsUs = this.lastPtsUs + this.correctionUs;
                }
            } else {
                this.correctionUs = 0L;
            }

            // Any time not above lastPtsUs is moved 100 µs past it.
            if (rawPtsUs <= this.lastPtsUs) {
                rawPtsUs = this.lastPtsUs + 100L;
            }

            return rawPtsUs;
        }
    }

    /**
     * Measures how far the writer lags the clock, minus base; the first call also starts the
     * segment clock used by checkSegmentEnd.
     */
    protected boolean checkSplit() {
        long currentPtsUs = this.lastPresentationUs;
        long baseUs = this.getBaseTimeUs();
        long splitUs = this.currentTimeUs - currentPtsUs;
        splitUs -= baseUs;
        if (this.startNanoUs <= 0L) {
            this.startNanoUs = System.nanoTime() / 1000L;
        }

        // Past the drift rule, a drain is requested unless the segment already timed out;
        // ProjectionRecorder records skip and sample seconds only on the first request.
        if (this.isSyncDrifted(splitUs)) {
            if (this.segmentTimedOut) {
                return false;
            } else {
                if (!this.drainRequested && this instanceof ProjectionRecorder) {
                    RecordingState.getInstance().setSkipCount((int) (splitUs / 1_000_000L));
                    RecordingState.getInstance().setSampleCount((int) (this.currentTimeUs / 1_000_000L));
                }

                this.drainRequested = true;

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Throttled to 100 ms when the fast mode applies, else 1,000 ms, using elapsedRealtime.
     */
    protected void updateProgress() {
        // Fast mode applies when the countdown is off and GeneralFlags.lowLatency is set, or when
        // the hardware encoder is off.
        boolean lowLatency = !RecorderSettings.getInstance().isShowCountdown() && GeneralFlags.lowLatency || !RecorderSettings.getInstance().isHardwareEncoder();
        long interval = lowLatency ? 100L : 1000L;
        if (SystemClock.elapsedRealtime() - this.lastCheckTimeMs < interval) return;
        this.lastCheckTimeMs = SystemClock.elapsedRealtime();

        long timeUs;
        synchronized (this.lock) {
            // Pause total is read under the lock; the offset and the lastPtsUs floor are applied
            // after it.
            timeUs = System.nanoTime() / 1000L;
            timeUs -= this.pausedTotalUs;
        }

        timeUs -= this.offsetUs;

        if (timeUs < this.lastPtsUs) {
            timeUs += this.lastPtsUs - timeUs;
        }

        this.currentTimeUs = timeUs;

        // Only ProjectionRecorder posts progress: when the frame rate reads 102, it posts the
        // configured maximum seconds as milliseconds; otherwise it posts and records the elapsed
        // milliseconds.
        if (this instanceof ProjectionRecorder) {
            long timeMs = timeUs / 1000L;
            boolean isAudio = RecordingState.getInstance().getFrameRate() == 102;
            if (isAudio) {
                this.checkVersion(timeMs);
                long maxSeconds = ConfigRepo.instance.get().getMaxSeconds();
                EventBus.getDefault().post(new ProgressEvent(maxSeconds * 1000L));
            } else {
                RecordingState.getInstance().updateElapsedMs(timeMs);
                EventBus.getDefault().post(new ProgressEvent(timeMs));
            }

        }
    }

    abstract void prepareCodec();

    /**
     * releaseCodec calls onRelease first and swallows any exception it throws.
     */
    public interface Callback {
        void onError();

        void onRelease(MediaCodecWorker worker);

        void onStart(MediaCodecWorker worker);
    }
}
