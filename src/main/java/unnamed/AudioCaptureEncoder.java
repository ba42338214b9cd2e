/*
 * Captures 16-bit mono PCM at 44100 Hz from a microphone, from other apps' playback through a
 * capture configuration, or from both mixed, and feeds it to a MediaCodec encoder managed by the
 * MediaCodecWorker base class. startEncoding starts two threads: a capture thread and a writer
 * thread. The capture thread builds the recorders with initRecorders and then runs either the
 * two-recorder loop or the single-recorder loop. Each loop wraps its reads in AudioChunk objects
 * stamped from the running byteCount and puts them on chunkQueue. The writer thread takes chunks
 * off chunkQueue and hands them to queueInput. Pausing, stopping and releasing share the base lock
 * and flags, and releaseCodec interrupts and joins both threads before clearing the queue.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager.AudioRecordingCallback;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends the base worker's pause, resume, finish, codec prepare and release hooks, and keeps its
 * own recorder, queue and timestamp state on top of the base flags running, stopped, paused and
 * inputEnded.
 */
public class AudioCaptureEncoder extends MediaCodecWorker {
    private static final String MIME_TYPE;
    /**
     * The recorder read by every loop; in the two-recorder case it holds the microphone, otherwise
     * it holds whichever single source was set up.
     */
    private RecorderWrapper primaryRecorder;
    private RecorderWrapper secondaryRecorder = null;

    public static final int SAMPLE_RATE = 44100;
    public static final int BIT_RATE = 128000;
    public static final int BUFFER_SIZE_BYTES = 2048;
    public static final int MAX_QUEUE_FRAMES = 25;

    /**
     * Pairs one block of PCM with the presentation time, in microseconds, that the writer thread
     * passes to queueInput.
     */
    protected class AudioChunk {
        private ByteBuffer buffer;
        private long timestampUs;

        public AudioChunk(ByteBuffer buffer, long timestampUs) {
            this.buffer = buffer;
            this.timestampUs = timestampUs;
        }

        public ByteBuffer getBuffer() {
            return this.buffer;
        }

        public long getTimestampUs() {
            return this.timestampUs;
        }
    }

    @Override
    void pause() {
        super.pause();
        // The log reports the bytes captured so far, their duration in whole seconds, and how many
        // chunks are still waiting for the writer; for example 882000 bytes gives about 5 seconds
        // through samplesToUs.
        int count = this.chunkQueue.size();
        long audioDurationUs = samplesToUs(this.byteCount);
        long seconds = audioDurationUs / 1000000;
        AppLog.warn(StringDecoder2.decode("", "") + this.byteCount + StringDecoder2.decode("", "") + seconds + StringDecoder2.decode("", "") + count + StringDecoder2.decode("", "") + (this.lastPtsUs / 1000) + StringDecoder2.decode("", "") + this.lowLatency);
    }

    @Override
    void resume() {
        super.resume();
        // Logs the same figures as pause, plus accumulatedDelayMs divided by 1000, because that
        // field grows by 1000 for each millisecond of delay.
        int count = this.chunkQueue.size();
        long audioDurationUs = samplesToUs(this.byteCount);
        long seconds = audioDurationUs / 1000000;
        AppLog.warn(StringDecoder2.decode("", "") + this.byteCount + StringDecoder2.decode("", "") + seconds + StringDecoder2.decode("", "") + count + StringDecoder2.decode("", "") + (this.lastPtsUs / 1000) + StringDecoder2.decode("", "") + (this.accumulatedDelayMs / 1000) + StringDecoder2.decode("", "") + this.lowLatency);
    }

    private float volumeGain;
    private Thread writerThread = null;
    /**
     * Bounded to 2048 chunks, so put blocks the capture thread while the writer thread falls that
     * far behind, and take blocks the writer until data arrives.
     */
    protected final BlockingQueue<AudioChunk> chunkQueue = new LinkedBlockingQueue(BUFFER_SIZE_BYTES);

    /**
     * Set by CaptureThread before the recorders are built, and reused when finalizeRecording
     * rebuilds them.
     */
    private int bufferSize;

    /**
     * Guarded by lock2; once set by stopThreads, startEncoding refuses to start new threads.
     */
    private boolean stopRequested;

    AudioRecordingCallback recordingCallback;

    /**
     * Guards only the thread references and stopRequested; it is separate from the base lock that
     * the capture loops wait on.
     */
    private final Object lock2 = new Object();

    private CaptureThread captureThread = null;
    private static final boolean DEBUG_LOG = false;

    /**
     * Set once no capture configuration is available, so that later calls to setupMicCapture take
     * the plain microphone path instead.
     */
    private boolean playbackUnavailable;
    /**
     * Audio source ids tried in array order until one yields an initialized recorder.
     */
    public static final int[] AUDIO_SOURCES;
    private static final long JOIN_TIMEOUT_FIRST_MS = 300L;
    private static final long JOIN_TIMEOUT_SECOND_MS = 500L;
    private static final int RECORD_MODE_MIC = 0;
    private static final int RECORD_MODE_PLAYBACK = 1;
    private static final int RECORD_MODE_BOTH = 2;

    /**
     * Running total of PCM bytes queued, plus the silent padding and the start-up compensation;
     * every chunk timestamp is derived from it.
     */
    private long byteCount;
    protected long latencyMicros;
    private static final String LOG_TAG;
    public static final long IDLE_CHECK_MS = 23219L;
    /**
     * Counts reads since the last one-second check in padQueueIfNeeded.
     */
    private int readCounter;
    private long lastCheckMs;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_NO_SOURCE = 2;
    public static final int STATE_PLAYBACK_FAILED = 3;
    public static final int STATE_MIC_FAILED = 4;
    public static final int STATE_RESTRICTED = 5;
    public static final int STATE_INIT_FAILED = 6;
    /**
     * Volatile because the capture thread writes it and markActive and the logs read it.
     */
    private volatile int sourceState;
    /**
     * Makes the first-audio log in markActive fire at most once.
     */
    private final AtomicBoolean notifiedFlag;
    private float playbackGain;
    private float micGain;
    /**
     * Chunk count that padQueueIfNeeded tops the queue up to when reads fall below lowWaterChunks.
     */
    private int targetQueueChunks;
    private int lowWaterChunks;
    private AudioTimestamp timestamp;
    /**
     * Nanosecond time of the first read; samplesToUs subtracts it from the recorder timestamps.
     */
    private long startNanos;
    private long lastRawTimestamp;
    /**
     * Each entry is a recorder timestamp seen just before the recorder clock went backwards; their
     * sum is added to later timestamps.
     */
    private List<Long> timestampOffsets;
    private boolean warnedLatency;
    /**
     * Grows by 1000 per millisecond of start or rebuild delay, so dividing by 1000 gives
     * milliseconds in the logs.
     */
    private long accumulatedDelayMs;
    private boolean backlogWarned;
    /**
     * Once set, samplesToUs falls back to the byte-count time for the rest of the recording; this
     * class never clears it.
     */
    private boolean timestampInvalid;

    static {
        String str;
        String str2;
        str = "";
        MIME_TYPE = StringDecoder2.decode(str, str);
        // Order matters: the setup methods stop at the first source that produces an initialized
        // AudioRecord.
        AUDIO_SOURCES = new int[]{
                1,
                0,
                5,
                7,
                6
        };
        str2 = "";
        LOG_TAG = StringDecoder2.decode(str2, str2);
    }

    public AudioCaptureEncoder(EncoderContext encoderContext, Callback callback) {
        super(encoderContext, callback);
        this.sourceState = STATE_IDLE;
        this.notifiedFlag = new AtomicBoolean(false);
        // volumeGain still holds its default of 0 here; setupPlaybackCapture overwrites micGain
        // and playbackGain, and resolveVolume sets volumeGain in startEncoding.
        this.micGain = this.playbackGain = this.volumeGain;
        this.timestamp = new AudioTimestamp();
        this.startNanos = 0L;
        this.timestampOffsets = new ArrayList();
        this.warnedLatency = false;
        this.accumulatedDelayMs = 0L;
        this.backlogWarned = false;
        this.primaryRecorder = null;
        this.secondaryRecorder = null;
        // The ceiling of 21.533203125 is 22, which makes lowWaterChunks 19.
        this.targetQueueChunks = (int) Math.ceil(21.533203125);
        this.lowWaterChunks = (int) (this.targetQueueChunks - 3);
    }

    /**
     * Interrupts the thread and waits up to 300 ms, then interrupts again and waits up to 500 ms,
     * so a stuck thread costs at most 800 ms. Returns true for a null thread or one that ended,
     * and false if the caller was interrupted or the thread outlived both waits.
     */
    private static boolean joinThread(Thread thread, String name) {
        if (thread == null) {
            return true;
        }
        // The interrupt wakes a thread blocked in chunkQueue.take, chunkQueue.put or lock.wait so
        // that it can see the stop flags.
        thread.interrupt();
        int joinMainStatus = joinWithTimeout(thread, JOIN_TIMEOUT_FIRST_MS);
        if (joinMainStatus == 0) {
            return true;
        }
        if (joinMainStatus == 2) {
            AppLog.info(StringDecoder2.decode("", "") + name + StringDecoder2.decode("", ""));
            return false;
        }
        // Status 1 means the thread is still alive after the first wait, so it gets a second
        // interrupt and a longer wait.
        AppLog.info(name + StringDecoder2.decode("", "") + "300" + StringDecoder2.decode("", ""));
        thread.interrupt();
        int joinRetryStatus = joinWithTimeout(thread, JOIN_TIMEOUT_SECOND_MS);
        if (joinRetryStatus == 0) {
            return true;
        }
        if (joinRetryStatus == 2) {
            AppLog.info(StringDecoder2.decode("", "") + name + StringDecoder2.decode("", ""));
            return false;
        }
        // Reaching here means the thread survived both waits; it is reported as an exception but
        // left running.
        AppLog.error(name + StringDecoder2.decode("", ""));
        LogUtils.logException(new IllegalStateException(name + StringDecoder2.decode("", "")));
        return false;
    }

    /**
     * Detaches both threads under lock2 first, so a concurrent startEncoding cannot reuse or
     * restart them, and then sets the stop flags. Returns true only if both threads ended.
     */
    private boolean stopThreads() {
        CaptureThread oldCapture;
        Thread oldWriter;
        synchronized (this.lock2) {
            this.stopRequested = true;
            oldCapture = this.captureThread;
            oldWriter = this.writerThread;
            this.captureThread = null;
            this.writerThread = null;
        }
        // notifyAll wakes the capture loops waiting on lock while paused, so they re-read the
        // flags and exit.
        synchronized (this.lock) {
            this.stopped = true;
            this.running = false;
            this.lock.notifyAll();
        }
        // The joins happen outside both locks because the joined threads may need lock to leave
        // their wait.
        boolean captureStopped = joinThread(oldCapture, StringDecoder2.decode("", ""));
        boolean writerStopped = joinThread(oldWriter, StringDecoder2.decode("", ""));
        return captureStopped && writerStopped;
    }

    private void releaseRecorder(RecorderWrapper rw) {
        if (rw != null) {
            rw.release();
        }
    }

    /**
     * Runs when two recorders exist. Each pass of the outer loop waits out a pause, starts both
     * recorders, then reads, mixes and queues 2048-byte blocks until paused, stopped or ended. It
     * then stops the recorders and lets finalizeRecording rebuild them before the next pass.
     */
    private void runDualCaptureLoop() {
        if (this.secondaryRecorder == null) {
            signalIdle();
            StringDecoder2.decode("", "");
            return;
        }
        try {
            while (this.running) {
                // Waits on the base lock while paused or while shouldDropFrame holds; an interrupt
                // leaves the capture loop entirely.
                synchronized (this.lock) {
                    if (this.running && !this.stopped && (this.paused || shouldDropFrame())) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                }
                // finalizeRecording can leave both recorders null if the rebuild fails, which ends
                // the loop.
                if (this.primaryRecorder == null && this.secondaryRecorder == null) {
                    break;
                }
                if (!this.running || this.stopped || this.paused || shouldDropFrame()) {
                    continue;
                }
                ClockOffset.recordTime(System.currentTimeMillis());
                ByteBuffer outputBuf = ByteBuffer.allocateDirect(2048);
                ByteBuffer micBuf = ByteBuffer.allocateDirect(2048);
                ByteBuffer playbackBuf = ByteBuffer.allocateDirect(2048);
                long startMs = System.currentTimeMillis();
                // Either recorder may be null; startRecorder ignores a null wrapper.
                startRecorder(this.primaryRecorder);
                startRecorder(this.secondaryRecorder);
                AudioEngine.Companion.getInstance().beginCycle();
                // Starts a new one-second window for padQueueIfNeeded so that the start-up time
                // does not count as missed reads.
                resetCounters();
                long elapsedStart = System.currentTimeMillis() - startMs;
                // Account for the audio lost while the recorders were starting (44.1 kHz, 16-bit mono = 88200 bytes/s)
                if (elapsedStart > 50 && this.lowLatency > 0) {
                    // For example, a 120 ms start adds 120 × 88200 / 1000 = 10584 bytes, moving
                    // later timestamps forward by 120 ms. The lowLatency check skips this on the
                    // first pass.
                    long compensationBytes = (elapsedStart * 88200) / 1000;
                    this.byteCount += compensationBytes;
                    this.accumulatedDelayMs += 1000 * elapsedStart;
                    AppLog.info(StringDecoder2.decode("", "") + elapsedStart + StringDecoder2.decode("", "") + compensationBytes + StringDecoder2.decode("", "") + this.lowLatency);
                }
                try {
                    int written = -1;
                    int playbackRead = -1;
                    // One read from each recorder per pass; the buffers are cleared first so each
                    // pass starts at position 0.
                    while (this.running && !this.stopped && !this.paused && !this.inputEnded && !shouldDropFrame()) {
                        ((Buffer) outputBuf).clear();
                        ((Buffer) micBuf).clear();
                        ((Buffer) playbackBuf).clear();
                        // Runs at most once a second and may insert silent chunks ahead of this
                        // read.
                        padQueueIfNeeded();
                        // Records startNanos only on the first read of the recording.
                        markStartTime();
                        try {
                            // Copies the field into a local because finalizeRecording on this
                            // thread can null the field between passes.
                            RecorderWrapper recorder = this.primaryRecorder;
                            if (recorder != null) {
                                written = recorder.read(micBuf, 2048);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            RecorderWrapper recorder = this.secondaryRecorder;
                            if (recorder != null) {
                                playbackRead = recorder.read(playbackBuf, 2048);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Counts each read attempt, including failed ones, for the padding check.
                        this.readCounter++;
                        // While ClockOffset reports a delay, the data just read is discarded and
                        // byteCount does not advance.
                        if (ClockOffset.isDelayed()) {
                            continue;
                        }
                        // When video is present, the block is later replaced with silence of the
                        // same length.
                        boolean useOrigin = RecordingState.getInstance().hasVideo();
                        byte[] samples = null;
                        byte[] micBytes;
                        // A read result of 0 or less leaves micBytes null, so that source is
                        // treated as absent for this pass.
                        if (written > 0) {
                            int remaining = micBuf.remaining();
                            micBytes = new byte[remaining];
                            micBuf.get(micBytes, 0, remaining);
                        } else {
                            micBytes = null;
                        }
                        if (playbackRead > 0) {
                            int remaining = playbackBuf.remaining();
                            samples = new byte[remaining];
                            playbackBuf.get(samples, 0, remaining);
                        }
                        // With both streams present and no video, the blocks are mixed with the
                        // gains from RecordingState; the last argument is the inverse of
                        // shouldClamp.
                        if (micBytes != null && samples != null && !useOrigin) {
                            samples = AudioMixer.mixStreams(new byte[][]{micBytes, samples}, RecordingState.getInstance().getMicGain(), RecordingState.getInstance().getPlaybackGain(), !RecordingState.getInstance().shouldClamp());
                        } else {
                            // With one stream present, its gain is applied only when it differs
                            // from 1.0 or clamping is on. The result lands in micBytes, so a
                            // gain-adjusted playback block replaces the raw one below.
                            if (!useOrigin) {
                                if (samples != null && (this.playbackGain != 1.0f || RecordingState.getInstance().shouldClamp())) {
                                    micBytes = AudioMixer.applyGain(samples, this.playbackGain, !RecordingState.getInstance().shouldClamp());
                                } else if (micBytes != null && (this.micGain != 1.0f || RecordingState.getInstance().shouldClamp())) {
                                    micBytes = AudioMixer.applyGain(micBytes, this.micGain, !RecordingState.getInstance().shouldClamp());
                                }
                            }
                            // When both streams are present but video is active, this picks the
                            // microphone block.
                            if (micBytes != null) {
                                samples = micBytes;
                            }
                        }
                        // written is reused here as the final block length, so no block means
                        // nothing is queued on this pass.
                        if (samples == null) {
                            written = -1;
                        } else {
                            outputBuf.put(samples);
                            written = samples.length;
                        }
                        if (written > 0) {
                            // Fills the output with zeros and swaps samples for a zero array of
                            // equal length, keeping the timing while queueing silence.
                            if (useOrigin) {
                                ((Buffer) outputBuf).clear();
                                outputBuf.put(new byte[written]);
                            }
                            ((Buffer) outputBuf).position(written);
                            ((Buffer) outputBuf).flip();
                            if (useOrigin) {
                                samples = new byte[written];
                            }
                            // The count is advanced before stamping, so each chunk carries the
                            // time at which its block ends.
                            this.byteCount += samples.length;
                            try {
                                // Blocks while the queue holds 2048 chunks; if interrupted here,
                                // the block is dropped but byteCount has already counted it.
                                this.chunkQueue.put(new AudioChunk(ByteBuffer.wrap(samples), samplesToUs(this.byteCount)));
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            requestFrame();
                            Callback callback = this.listener;
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                    requestFrame();
                    Callback callback2 = this.listener;
                    if (callback2 != null) {
                        callback2.onError();
                    }
                } finally {
                    // Counts passes that ended without a stop or drain request; the compensation
                    // above runs only when this is above zero.
                    if (!this.stopped && !this.drainRequested) {
                        this.lowLatency++;
                    }
                    // Stops before finalizeRecording because that method releases and replaces the
                    // recorder objects.
                    stopRecorder(this.primaryRecorder);
                    stopRecorder(this.secondaryRecorder);
                    finalizeRecording();
                }
            }
        } finally {
            // Runs once the outer loop exits, and releases whichever recorders finalizeRecording
            // left in place.
            signalIdle();
            releaseRecorder(this.primaryRecorder);
            releaseRecorder(this.secondaryRecorder);
        }
    }

    /**
     * Sizes the recorder buffer, builds the recorders, and picks the capture loop, all on its own
     * thread.
     */
    private class CaptureThread extends Thread {
        @Override
        public void run() {
            // -19 is one of the highest thread priorities an app can request, which keeps reads
            // from stalling behind other threads.
            Process.setThreadPriority(-19);
            try {
                int minSize = AudioRecord.getMinBufferSize(44100, 16, 2);
                // Starts from 25 blocks of 2048 bytes, 51200 bytes.
                int tunedSize = BUFFER_SIZE_BYTES * 25;
                AudioCaptureEncoder audioCaptureEncoder = AudioCaptureEncoder.this;
                audioCaptureEncoder.bufferSize = tunedSize;
                if (audioCaptureEncoder.bufferSize < minSize) {
                    AudioCaptureEncoder audioCaptureEncoder2 = AudioCaptureEncoder.this;
                    // When the platform minimum is larger, rounds up to whole 4096-byte pairs; for
                    // example a minimum of 60000 gives (29 + 1) × 4096 = 122880.
                    audioCaptureEncoder2.bufferSize = (minSize / AudioCaptureEncoder.BUFFER_SIZE_BYTES + 1) * (AudioCaptureEncoder.BUFFER_SIZE_BYTES * 2);
                }
                // true means a second recorder exists, so the two-stream loop is needed.
                boolean initialized = AudioCaptureEncoder.this.initRecorders(true);
                if (initialized) {
                    AudioCaptureEncoder.this.runDualCaptureLoop();
                } else {
                    AudioCaptureEncoder.this.runFallbackLoopWithRecorder();
                }
            } catch (Exception e) {
                AudioCaptureEncoder.this.signalIdle();
                StringDecoder2.decode("", "");
                StringDecoder2.decode("", "");
            }
        }
    }

    /**
     * Runs on the writer thread. While paused it polls every 500 ms; otherwise it takes chunks
     * from the queue and passes each one to queueInput with its timestamp, in queue order.
     */
    private void runWriteLoop() {
        while (this.running && !this.stopped) {
            // The backlog is logged once per pause; the flag is re-armed as soon as writing
            // resumes.
            if (this.running && !this.stopped && this.paused) {
                if (!this.backlogWarned && this.chunkQueue.size() > 0) {
                    int queued = this.chunkQueue.size();
                    AppLog.info(StringDecoder2.decode("", "") + queued + StringDecoder2.decode("", ""));
                    this.backlogWarned = true;
                }
                // The 500 ms timeout lets the loop notice a resume even if no notify arrives.
                synchronized (this.lock) {
                    try {
                        this.lock.wait(500L);
                    } catch (InterruptedException e) {
                    }
                }
                continue;
            }
            if (this.running && !this.stopped && !this.paused) {
                this.backlogWarned = false;
                // inputEnded also ends this inner loop, after which the outer loop re-checks the
                // flags.
                while (this.running && !this.stopped && !this.paused && !this.inputEnded) {
                    AudioChunk chunk;
                    try {
                        // Blocks until a chunk arrives; the interrupt from joinThread is what
                        // releases it during shutdown.
                        chunk = this.chunkQueue.take();
                    } catch (InterruptedException e) {
                        if (!this.stopped && this.running) {
                            AppLog.exception(StringDecoder2.decode("", ""), e);
                        } else {
                            AppLog.warn(StringDecoder2.decode("", ""));
                        }
                        chunk = null;
                    }
                    // A chunk can be null here only after an interrupt, which is logged as an
                    // exception unless a stop is in progress.
                    if (chunk == null) {
                        continue;
                    }
                    ByteBuffer samples = chunk.getBuffer();
                    if (samples == null) {
                        continue;
                    }
                    int len = samples.remaining();
                    if (len > 0) {
                        // Passes the remaining byte count as the length; clearing afterwards only
                        // resets the ByteBuffer view.
                        queueInput(samples, len, chunk.getTimestampUs());
                        ((Buffer) samples).clear();
                    }
                }
            }
        }
    }

    // Inserts silent chunks when fewer reads than expected happened during the last second
    private void padQueueIfNeeded() {
        // Skipped while AudioEngine runs, because samplesToUs then follows the recorder clock
        // instead of byteCount.
        if (AudioEngine.Companion.getInstance().isRunning()) {
            return;
        }
        if (this.targetQueueChunks <= 0 || this.lowWaterChunks <= 0) {
            return;
        }
        long nowMs = System.currentTimeMillis();
        // Evaluates at most once per second; lastCheckMs and readCounter reset only after this
        // gate passes.
        if (nowMs - this.lastCheckMs <= 1000) {
            return;
        }
        // No padding until 245760 bytes have been counted, so slow reads at the very start are
        // ignored.
        if (this.byteCount >= 245760) {
            int reads = this.readCounter;
            if (reads < this.lowWaterChunks) {
                // With the defaults of 22 and 19, a second with 12 reads adds 10 silent chunks,
                // and byteCount grows by 20480.
                int synthCount = this.targetQueueChunks - reads;
                AppLog.debug(StringDecoder2.decode("", "") + synthCount + StringDecoder2.decode("", ""));
                for (int added = 0; added < synthCount; added++) {
                    this.byteCount += 2048;
                    try {
                        // allocateDirect returns a zero-filled buffer with 2048 bytes remaining,
                        // so each chunk is silence. An out-of-memory error skips that chunk after
                        // byteCount has already grown.
                        ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE_BYTES);
                        this.chunkQueue.put(new AudioChunk(buffer, samplesToUs(this.byteCount)));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError memoryError) {
                        System.gc();
                    }
                }
            }
        }
        // The window restarts even when no padding was needed.
        this.lastCheckMs = nowMs;
        this.readCounter = 0;
    }

    /**
     * Builds a single playback-capture recorder and records the outcome in sourceState;
     * audioSource is not used. The result is also stored in primaryRecorder.
     */
    private RecorderWrapper setupPlaybackRecorder(int audioSource, int bufferSize, boolean useCapture) {
        RecorderWrapper wrapper;
        AudioPlaybackCaptureConfiguration cfg = RecordingState.getInstance().getCaptureConfig();
        // The first build, from CaptureThread, passes true and only uses an existing
        // configuration; the rebuild in finalizeRecording passes false and may create one from the
        // stored MediaProjection.
        if (!useCapture && cfg == null) {
            RecordingState.getInstance().createCaptureConfig(RecorderSettings.getInstance().getMediaProjection());
            cfg = RecordingState.getInstance().getCaptureConfig();
        }
        // With no configuration, playbackUnavailable stays set, so later setups use the microphone
        // path.
        if (cfg == null) {
            this.playbackUnavailable = true;
            this.sourceState = STATE_NO_SOURCE;
            AppLog.info(StringDecoder2.decode("", ""));
            this.primaryRecorder = null;
            return null;
        }
        try {
            // The two boolean flags are passed as given to RecorderWrapper; the second one is true
            // only for playback recorders.
            RecorderWrapper wrapper2 = new RecorderWrapper(buildPlaybackRecord(cfg, bufferSize), false, true);
            this.primaryRecorder = wrapper2;
            this.sourceState = STATE_ACTIVE;
            wrapper = wrapper2;
        } catch (Exception ex) {
            this.sourceState = STATE_PLAYBACK_FAILED;
            AppLog.info(StringDecoder2.decode("", ""));
            LogUtils.logException(ex);
            this.primaryRecorder = null;
            wrapper = null;
        }
        return wrapper;
    }

    /**
     * Sets primaryRecorder to a single recorder, either playback capture or the first microphone
     * source that initializes. secondaryRecorder is left unchanged.
     */
    private void setupMicCapture(int bufferSize, boolean useCapture) {
        // Playback capture is used only on Android 10 and later, when playback has not been marked
        // unavailable, and when RecordingState reports the current source as active.
        boolean usePlayback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !this.playbackUnavailable
                && RecordingState.getInstance().isActiveState(RecordingState.getInstance().getSource());
        AudioRecord rawRecord = null;
        int[] audioSources = AUDIO_SOURCES;
        // On the playback path the loop runs once, whatever the result; on the microphone path it
        // moves to the next source until a record initializes.
        for (int source : audioSources) {
            if (usePlayback) {
                this.primaryRecorder = setupPlaybackRecorder(source, bufferSize, useCapture);
            } else {
                this.primaryRecorder = new RecorderWrapper(createMicRecord(source, bufferSize), false, false);
            }
            RecorderWrapper wrapper = this.primaryRecorder;
            if (wrapper != null) {
                rawRecord = wrapper.getRecord();
                // A record whose state is not 1 is discarded, so only a usable recorder stays in
                // primaryRecorder.
                if (rawRecord != null && rawRecord.getState() != 1) {
                    if (usePlayback) {
                        this.sourceState = STATE_MIC_FAILED;
                    }
                    this.primaryRecorder = null;
                    rawRecord = null;
                }
            }
            // When createMicRecord fails, the wrapper holds a null record, rawRecord stays null,
            // and the next source is tried.
            if (rawRecord != null || usePlayback) {
                break;
            }
        }
        // A failed playback setup ends the recording through handleStateChange.
        if (usePlayback && rawRecord == null) {
            handleStateChange(STATE_INIT_FAILED);
        }
    }

    /**
     * Reports the end of the recording only when the base tryStop allows it, so repeated calls
     * notify at most once.
     */
    private void notifyStopped() {
        if (!tryStop()) {
            return;
        }
        RecordingState.getInstance().setFinished(true);
        EncoderContext ctx = this.owner.get();
        if (ctx != null) {
            ctx.onWorkerStopped(this);
        }
    }

    private void startRecorder(RecorderWrapper wrapper) {
        if (wrapper != null) {
            wrapper.start();
        }
    }

    private void stopRecorder(RecorderWrapper wrapper) {
        if (wrapper != null) {
            wrapper.stop();
        }
    }

    /**
     * Builds the recorders for the current source setting and registers a RecordingCallback on one
     * of them. Returns true only when a secondary recorder exists, which sends CaptureThread to
     * the two-stream loop.
     */
    private boolean initRecorders(boolean useMediaProjection) {
        AudioRecord primaryRecord;
        AudioRecord secondaryRecord;
        int sdk = Build.VERSION.SDK_INT;
        // The mixed setup needs playback capture, which requires Android 10 or later.
        if (sdk >= Build.VERSION_CODES.Q && RecordingState.getInstance().getSource() == AudioSource.MIC_AND_PLAYBACK) {
            setupPlaybackCapture(this.bufferSize, useMediaProjection);
        } else {
            setupMicCapture(this.bufferSize, useMediaProjection);
        }
        if (this.primaryRecorder != null) {
            primaryRecord = this.primaryRecorder.getRecord();
        } else {
            primaryRecord = null;
        }
        if (this.secondaryRecorder != null) {
            secondaryRecord = this.secondaryRecorder.getRecord();
        } else {
            secondaryRecord = null;
        }
        // With no recorder at all, the cycle is ended and the worker is reported stopped; the
        // single-recorder loop then returns at once because primaryRecorder is null.
        if (primaryRecord == null && secondaryRecord == null) {
            signalIdle();
            notifyStopped();
        }
        // The callback goes on the primary recorder when it has a record, otherwise on the
        // secondary; finalizeRecording and releaseCodec unregister it from both.
        if (sdk >= Build.VERSION_CODES.Q && (secondaryRecord != null || primaryRecord != null)) {
            RecordingCallback callback = new RecordingCallback();
            this.recordingCallback = callback;
            if (primaryRecord != null) {
                RecordingRegistry.register(primaryRecord, callback);
                this.primaryRecorder.setRegistered(true);
            } else {
                RecordingRegistry.register(secondaryRecord, callback);
                this.secondaryRecorder.setRegistered(true);
            }
        }
        return secondaryRecord != null;
    }

    /**
     * Tries to build both a microphone recorder and a playback recorder, then assigns them
     * according to which ones succeeded; each case is marked below.
     */
    private void setupPlaybackCapture(int bufferSize, boolean useCapture) {
        AudioRecord micRecord = null;
        int[] audioSources = AUDIO_SOURCES;
        // Each attempt also refreshes micGain from RecordingState; the first source that gives an
        // initialized record wins.
        for (int i : audioSources) {
            try {
                micRecord = createRecord(i, bufferSize);
                this.micGain = RecordingState.getInstance().getMicGain();
            } catch (Exception e) {
                e.printStackTrace();
                micRecord = null;
            }
            // A record that is not in state 1 is discarded, and the next source is tried.
            if (micRecord != null && micRecord.getState() != 1) {
                micRecord = null;
            }
            if (micRecord != null) {
                break;
            }
        }
        AudioPlaybackCaptureConfiguration cfg = RecordingState.getInstance().getCaptureConfig();
        // Creates a capture configuration only on the rebuild path, where useCapture is false.
        if (!useCapture && cfg == null) {
            RecordingState.getInstance().createCaptureConfig(RecorderSettings.getInstance().getMediaProjection());
            cfg = RecordingState.getInstance().getCaptureConfig();
        }
        AudioRecord playbackRecord = null;
        if (cfg == null) {
            this.sourceState = STATE_NO_SOURCE;
        } else {
            try {
                playbackRecord = buildPlaybackRecord(cfg, bufferSize);
                this.playbackGain = RecordingState.getInstance().getPlaybackGain();
                this.sourceState = STATE_ACTIVE;
            } catch (Exception e2) {
                AppLog.info(StringDecoder2.decode("", ""));
                this.sourceState = STATE_PLAYBACK_FAILED;
                playbackRecord = null;
            }
        }
        // A playback record that was built but not initialized is dropped and logged with its
        // state.
        if (playbackRecord != null && playbackRecord.getState() != 1) {
            AppLog.warn(StringDecoder2.decode("", "") + playbackRecord.getState());
            this.sourceState = STATE_MIC_FAILED;
            playbackRecord = null;
        }
        // Both sources work: microphone first, playback second, and the two-stream loop mixes
        // them.
        if (micRecord != null && playbackRecord != null) {
            this.primaryRecorder = new RecorderWrapper(micRecord, false, false);
            this.secondaryRecorder = new RecorderWrapper(playbackRecord, false, true);
        } else if (micRecord == null && playbackRecord != null) {
            this.primaryRecorder = new RecorderWrapper(playbackRecord, false, true);
            this.secondaryRecorder = null;
            this.volumeGain = this.playbackGain;
            RecordingState.getInstance().setSource(AudioSource.PLAYBACK, StringDecoder2.decode("", ""));
        } else if (micRecord != null) {
            this.primaryRecorder = new RecorderWrapper(micRecord, false, false);
            this.secondaryRecorder = null;
            handleStateChange(STATE_RESTRICTED);
        } else {
            // Neither source works, so handleStateChange marks the recording finished.
            AppLog.error(StringDecoder2.decode("", ""));
            handleStateChange(STATE_INIT_FAILED);
        }
    }

    /**
     * Returns null instead of throwing, so that setupMicCapture can try the next source.
     */
    private AudioRecord createMicRecord(int audioSource, int bufferSize) {
        AudioRecord record;
        try {
            record = createRecord(audioSource, bufferSize);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(e);
            record = null;
        }
        return record;
    }

    /**
     * Playback capture needs Android 10 or later; both callers check the SDK level before reaching
     * here.
     */
    @SuppressLint({"NewApi"})
    private AudioRecord buildPlaybackRecord(AudioPlaybackCaptureConfiguration captureConfig, int bufferSize) {
        return new AudioRecord.Builder().setAudioFormat(new AudioFormat.Builder().setEncoding(2).setSampleRate(44100).setChannelMask(16).build()).setBufferSizeInBytes(bufferSize).setAudioPlaybackCaptureConfig(captureConfig).build();
    }

    /**
     * 44100 Hz with channel configuration 16 and encoding 2, matching the format that the encoder
     * and the byte-rate arithmetic use.
     */
    private AudioRecord createRecord(int audioSource, int bufferSize) {
        return new AudioRecord(audioSource, 44100, 16, 2, bufferSize);
    }

    /**
     * Picks the gain used by the single-recorder loop from the source mode: the microphone gain
     * for the three microphone modes, the playback gain for PLAYBACK, and 1.0 for anything else.
     */
    private float resolveVolume() {
        AudioSource source = RecordingState.getInstance().getSourceMode();
        if (source == AudioSource.MIC_FALLBACK) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            this.volumeGain = RecordingState.getInstance().getMicGain();
        } else if (source == AudioSource.MIC_ONLY) {
            this.volumeGain = RecordingState.getInstance().getMicGain();
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (source == AudioSource.MIC) {
            this.volumeGain = RecordingState.getInstance().getMicGain();
        } else if (source == AudioSource.PLAYBACK) {
            this.volumeGain = RecordingState.getInstance().getPlaybackGain();
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else {
            this.volumeGain = 1.0f;
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        return this.volumeGain;
    }

    // Returns 0 when the thread ended, 1 when it is still alive, 2 when the caller was interrupted
    private static int joinWithTimeout(Thread t, long timeoutMs) {
        try {
            t.join(timeoutMs);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared, so the caller's thread still sees it.
            Thread.currentThread().interrupt();
            return 2;
        }
        if (t.isAlive()) {
            return 1;
        }
        return 0;
    }

    /**
     * Called right after the recorders start, so the next padding check measures a full second of
     * reads.
     */
    private void resetCounters() {
        this.lastCheckMs = System.currentTimeMillis();
        this.readCounter = 0;
    }

    /**
     * Single-recorder version of the capture loop. It waits out a pause, starts the recorder, then
     * reads, applies gain and queues 2048-byte blocks until paused, stopped or ended. It stops the
     * recorder and lets finalizeRecording rebuild it before the next pass.
     */
    private void runFallbackLoopWithRecorder() {
        if (this.primaryRecorder == null) {
            signalIdle();
            StringDecoder2.decode("", "");
            return;
        }
        try {
            while (this.running) {
                synchronized (this.lock) {
                    if (this.running && !this.stopped && (this.paused || shouldDropFrame())) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                }
                if (!this.running || this.stopped || this.paused || shouldDropFrame()) {
                    continue;
                }
                ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
                long startMs = System.currentTimeMillis();
                // Unlike the two-stream loop, this dereferences primaryRecorder directly, so it
                // relies on the null check at the top and on a non-null recorder after each
                // rebuild.
                this.primaryRecorder.start();
                ClockOffset.recordTime(System.currentTimeMillis());
                AudioEngine.Companion.getInstance().beginCycle();
                resetCounters();
                long elapsedStart = System.currentTimeMillis() - startMs;
                // Account for the audio lost while the recorder was starting (44.1 kHz, 16-bit mono = 88200 bytes/s)
                if (elapsedStart > 50 && this.lowLatency > 0) {
                    // For example, an 80 ms start adds 7056 bytes, and 80000 to
                    // accumulatedDelayMs.
                    long compensationBytes = (elapsedStart * 88200) / 1000;
                    this.byteCount += compensationBytes;
                    this.accumulatedDelayMs += 1000 * elapsedStart;
                    String startMessage = StringDecoder2.decode("", "") + elapsedStart + StringDecoder2.decode("", "") + compensationBytes + StringDecoder2.decode("", "") + this.lowLatency;
                    AppLog.info(startMessage);
                }
                try {
                    // Each pass reuses the same direct buffer, cleared first.
                    while (this.running && !this.stopped && !this.paused && !this.inputEnded && !shouldDropFrame()) {
                        ((Buffer) buffer).clear();
                        padQueueIfNeeded();
                        markStartTime();
                        // Only a positive result is treated as data; 0 or a negative value leaves
                        // byteCount unchanged.
                        int written = this.primaryRecorder.read(buffer, 2048);
                        // Logs the first successful read of an active source once.
                        markActive(written);
                        this.readCounter++;
                        // While ClockOffset reports a delay, the read data is dropped without
                        // advancing byteCount.
                        if (!ClockOffset.isDelayed() && written > 0) {
                            // With video present, written zero bytes are put at the buffer's
                            // current position before it is flipped, so the queued block is
                            // silence.
                            if (RecordingState.getInstance().hasVideo()) {
                                byte[] placeholder = new byte[written];
                                buffer.put(placeholder);
                            }
                            ((Buffer) buffer).position(written);
                            ((Buffer) buffer).flip();
                            // Advanced before stamping, so each chunk's timestamp marks the end of
                            // its block.
                            this.byteCount += written;
                            int remaining = buffer.remaining();
                            byte[] pcm = new byte[remaining];
                            buffer.get(pcm, 0, remaining);
                            // Gain is skipped when video is present or when the gain is 1.0 and
                            // clamping is off.
                            if (!RecordingState.getInstance().hasVideo() && (this.volumeGain != 1.0f || RecordingState.getInstance().shouldClamp())) {
                                pcm = AudioMixer.applyGain(pcm, this.volumeGain, !RecordingState.getInstance().shouldClamp());
                            }
                            try {
                                this.chunkQueue.put(new AudioChunk(ByteBuffer.wrap(pcm), samplesToUs(this.byteCount)));
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            requestFrame();
                            Callback callback = this.listener;
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                    requestFrame();
                    Callback callback2 = this.listener;
                    if (callback2 != null) {
                        callback2.onError();
                    }
                } finally {
                    // Same bookkeeping as in the two-stream loop: lowLatency counts passes that
                    // ended without a stop or drain request.
                    if (!this.stopped && !this.drainRequested) {
                        this.lowLatency++;
                    }
                    if (this.primaryRecorder != null) {
                        this.primaryRecorder.stop();
                    }
                    finalizeRecording();
                }
            }
        } finally {
            // Releases only once the outer loop exits; between passes finalizeRecording may
            // replace the recorder.
            if (this.primaryRecorder != null) {
                this.primaryRecorder.release();
            }
            signalIdle();
        }
    }

    /**
     * Records the time with ClockOffset and ends the AudioEngine cycle begun when the recorders
     * started.
     */
    private void signalIdle() {
        ClockOffset.recordTime(System.currentTimeMillis());
        AudioEngine.Companion.getInstance().endCycle();
    }

    /**
     * Used when no encoder can be prepared: notifies the owner, marks the recording finished, and
     * ends the engine cycle.
     */
    private void handleInitFailure() {
        EncoderContext ctx = this.owner.get();
        if (ctx != null) {
            ctx.onWorkerStopped(this);
        }
        RecordingState.getInstance().setFinished(true);
        AudioEngine.Companion.getInstance().endCycle();
    }

    /**
     * Returns early for empty reads and for sources that are not active; compareAndSet lets only
     * the first qualifying call log.
     */
    private void markActive(int written) {
        if (written <= 0) {
            return;
        }
        if (this.sourceState != STATE_ACTIVE) {
            return;
        }
        if (!this.notifiedFlag.compareAndSet(false, true)) {
            return;
        }
        AppLog.debug(StringDecoder2.decode("", ""));
    }

    /**
     * Only STATE_RESTRICTED and STATE_INIT_FAILED have effects here; any other value is ignored.
     */
    private void handleStateChange(int newState) {
        if (newState != STATE_RESTRICTED) {
            if (newState == STATE_INIT_FAILED) {
                AppLog.info(StringDecoder2.decode("", "") + this.sourceState + StringDecoder2.decode("", ""));
                RecordingState.getInstance().setFinished(true);
                return;
            }
            return;
        }
        AppLog.info(StringDecoder2.decode("", "") + this.sourceState + StringDecoder2.decode("", ""));
        RecordingState.getInstance().setSource(AudioSource.MIC_FALLBACK, StringDecoder2.decode("", ""));
    }

    /**
     * While AudioEngine runs on Android 7.0 or later, the time comes from the primary recorder's
     * presentation timestamp rather than from the byte count. It is measured from startNanos,
     * minus time spent paused, and kept increasing across recorder restarts by adding the stored
     * offsets.
     */
    @Override
    protected long samplesToUs(long samples) {
        // The base conversion from the byte count is computed first, and it is the fallback on
        // every early return.
        long baseUs = super.samplesToUs(samples);
        if (!AudioEngine.Companion.getInstance().isRunning()) {
            return baseUs;
        }
        RecorderWrapper recorder = this.primaryRecorder;
        if (recorder == null) {
            return baseUs;
        }
        if (Build.VERSION.SDK_INT < 24) {
            return baseUs;
        }
        // getPresentationTime fills the shared AudioTimestamp, and the result is in nanoseconds.
        long timestampNs = recorder.getPresentationTime(this.timestamp);
        long timestampUs = timestampNs / 1000;
        // For example, a timestamp of 12,000,000 µs, startNanos of 2,000,000,000 ns and 1,000,000
        // µs paused give 12,000,000 − 2,000,000 − 1,000,000 = 9,000,000 µs.
        long relativeUs = (timestampUs - (this.startNanos / 1000)) - this.pausedTotalUs;
        // A zero or negative result marks the recorder clock unusable for the rest of the
        // recording.
        if (relativeUs <= 0) {
            this.timestampInvalid = true;
        }
        if (this.timestampInvalid) {
            return baseUs;
        }
        // The recorder clock restarted: keep the previous value as an offset
        long previousRawUs = this.lastRawTimestamp;
        // A drop means the recorder clock restarted; for example, last 5,000,000 then 200,000
        // stores 5,000,000, and the result becomes 5,200,000.
        if (relativeUs < previousRawUs) {
            this.timestampOffsets.add(Long.valueOf(previousRawUs));
        }
        this.lastRawTimestamp = relativeUs;
        long resultUs = relativeUs;
        int i = 0;
        // Adds every stored offset, so after two restarts both earlier spans are included.
        while (i < this.timestampOffsets.size()) {
            List<Long> list = this.timestampOffsets;
            resultUs += list.get(i).longValue();
            i++;
        }
        return resultUs;
    }

    /**
     * The first read sets the origin; later calls return at once because startNanos is already
     * set.
     */
    private void markStartTime() {
        if (this.startNanos > 0) {
            return;
        }
        this.startNanos = System.nanoTime();
    }

    /**
     * Rebuilds the recorders between capture passes on Android 10 and later for the listed
     * devices. The byte count is then advanced by the time the rebuild took, so timestamps stay
     * aligned with the wall clock.
     */
    private void finalizeRecording() {
        // Nothing is rebuilt once a stop is in progress; the loops then exit and release the
        // recorders.
        if (this.stopped) {
            return;
        }
        String logMessage = StringDecoder2.decode("", "") + this.lowLatency;
        AppLog.debug(logMessage);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // Only devices that DeviceInfo4 recognises, or whose model name matches the decoded
        // string, get the rebuild; every other device keeps its current recorders.
        boolean invalidDevice = (DeviceInfo4.isKnownDevice() || Build.MODEL.toLowerCase().contains(StringDecoder2.decode("", ""))) ? false : true;
        if (invalidDevice) {
            String skipMessage = StringDecoder2.decode("", "") + Build.MODEL;
            AppLog.debug(skipMessage);
            return;
        }
        long startMs = System.currentTimeMillis();
        try {
            // Unregisters the callback before releasing, and nulls the fields so that
            // initRecorders starts from empty recorders.
            if (this.primaryRecorder != null) {
                this.primaryRecorder.unregisterCallback(this.recordingCallback);
                this.primaryRecorder.release();
                this.primaryRecorder = null;
            }
            if (this.secondaryRecorder != null) {
                this.secondaryRecorder.unregisterCallback(this.recordingCallback);
                this.secondaryRecorder.release();
                this.secondaryRecorder = null;
            }
            // Passing false lets the playback setup create a capture configuration if none exists.
            initRecorders(false);
            long endMs = System.currentTimeMillis();
            long elapsedMs = endMs - startMs;
            if (elapsedMs <= 0) {
                return;
            }
            // For example, a 40 ms rebuild adds 88200 × 40 / 1000 = 3528 bytes.
            long compensationBytes = (88200 * elapsedMs) / 1000;
            this.byteCount += compensationBytes;
            this.accumulatedDelayMs += 1000 * elapsedMs;
            String tunedMessage = StringDecoder2.decode("", "") + elapsedMs + StringDecoder2.decode("", "") + compensationBytes + StringDecoder2.decode("", "") + (this.accumulatedDelayMs / 1000) + StringDecoder2.decode("", "");
            AppLog.info(tunedMessage);
        } catch (Exception ex) {
            AppLog.exception(StringDecoder2.decode("", ""), ex);
        }
    }

    /**
     * Logs the encoder's last presentation time against the audio time implied by byteCount, and
     * their difference. From 3 seconds of output on, it also reports large drift and, once, a
     * large latency.
     */
    private void logStats() {
        long ptsUs = this.lastPtsUs;
        long ptsSeconds = ptsUs / 1000000L;
        long ptsMs = ptsUs / 1000L;
        long audioUs = samplesToUs(this.byteCount);
        long audioMs = audioUs / 1000L;
        // For example, a last timestamp of 10,000 ms and an audio time of 9,200 ms give a drift of
        // 800 ms.
        long driftMs = ptsMs - audioMs;
        boolean knownDevice = DeviceInfo4.isKnownDevice() || Build.MODEL.toLowerCase().contains(StringDecoder2.decode("", ""));
        StringBuilder builder = new StringBuilder()
                .append(StringDecoder2.decode("", ""))
                .append(ptsSeconds).append(StringDecoder2.decode("", "")).append(ptsMs)
                .append(StringDecoder2.decode("", ""))
                .append(audioUs / 1000000L).append(StringDecoder2.decode("", "")).append(audioMs)
                .append(StringDecoder2.decode("", "")).append(driftMs / 1000L)
                .append(StringDecoder2.decode("", "")).append(driftMs)
                .append(StringDecoder2.decode("", "")).append(this.byteCount)
                .append(StringDecoder2.decode("", "")).append(this.byteCount / 1024L / 1024L)
                .append(StringDecoder2.decode("", "")).append(this.lowLatency)
                .append(StringDecoder2.decode("", "")).append(this.pausedTotalUs / 1000L)
                .append(StringDecoder2.decode("", "")).append(this.accumulatedDelayMs / 1000L)
                .append(StringDecoder2.decode("", ""));
        String first;
        String second;
        if (knownDevice) {
            first = "";
            second = "";
        } else {
            first = "";
            second = "";
        }
        AppLog.debug(builder.append(StringDecoder2.decode(first, second)).append(StringDecoder2.decode("", "")).append(this.timestampInvalid)
                .append(StringDecoder2.decode("", "")).append(this.timestampOffsets.size()).toString());
        // The drift and latency checks are skipped for the first 3 seconds of output.
        if (this.lastPtsUs < 3000000L) {
            return;
        }
        long latency = this.latencyMicros;
        // latencyMicros is converted to whole milliseconds; below 200 ms nothing more happens.
        long latencyMs = (int) (latency / 1000L);
        if (Math.abs(driftMs) > 1000L) {
            AppLog.info(StringDecoder2.decode("", "") + ptsMs + StringDecoder2.decode("", "") + audioMs + StringDecoder2.decode("", "") + driftMs + StringDecoder2.decode("", ""));
        } else if (Math.abs(driftMs) < 500L) {
            AppLog.debug(StringDecoder2.decode("", "") + driftMs + StringDecoder2.decode("", ""));
        }
        if (latencyMs < 200L) {
            return;
        }
        if (this.warnedLatency) {
            return;
        }
        this.warnedLatency = true;
        if (latencyMs < 1000L) {
            // Rounds to one decimal place; for example 450 ms becomes 4.5, which rounds to 5, then
            // 0.5 seconds.
            float latencySeconds = Math.round(latencyMs / 1000.0F * 10.0F) / 10.0F;
            LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "") + latencySeconds + StringDecoder2.decode("", "") + ptsSeconds + StringDecoder2.decode("", "") + this.lowLatency));
            return;
        }
        // From one second up, reports whole seconds; for example 2,300,000 µs gives 2.
        int latencyWholeSeconds = (int) (latency / 1000000L);
        LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "") + latencyWholeSeconds + StringDecoder2.decode("", "") + ptsSeconds + StringDecoder2.decode("", "") + this.lowLatency));
    }

    /**
     * Resets the track and end-of-input state, looks for an encoder for MIME_TYPE, then configures
     * and starts a 44100 Hz mono encoder. Any failure releases the codec and reports the worker
     * stopped through handleInitFailure.
     */
    @Override
    protected void prepareCodec() {
        String mimeType;
        // Cleared here so that a restarted worker waits for a fresh output format and track.
        this.trackIndex = -1;
        this.inputEnded = false;
        this.formatReceived = false;
        MediaCodecInfo codecInfo = null;
        try {
            codecInfo = findEncoder(MIME_TYPE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no matching encoder, nothing is created, and the owner is told the worker stopped.
        if (codecInfo == null) {
            handleInitFailure();
            return;
        }
        mimeType = MIME_TYPE;
        // The sample rate and channel count match the AudioRecord settings used for capture.
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, 44100, 1);
        format.setInteger(StringDecoder2.decode("", ""), 2);
        format.setInteger(StringDecoder2.decode("", ""), 16);
        format.setInteger(StringDecoder2.decode("", ""), BIT_RATE);
        format.setInteger(StringDecoder2.decode("", ""), 1);
        try {
            MediaCodec createEncoderByType = MediaCodec.createEncoderByType(mimeType);
            this.codec = createEncoderByType;
            // Flag 1 configures the codec as an encoder; onStart is called only after start
            // succeeds.
            createEncoderByType.configure(format, null, null, 1);
            this.codec.start();
            Callback callback = this.listener;
            if (callback != null) {
                callback.onStart(this);
            }
        } catch (Exception ex2) {
            // Releases any partly created codec so that the field does not keep a half-configured
            // instance.
            LogUtils.logException(ex2);
            MediaCodec mediaCodec = this.codec;
            if (mediaCodec != null) {
                try {
                    mediaCodec.release();
                } catch (Exception e) {
                }
                this.codec = null;
            }
            handleInitFailure();
        }
    }

    /**
     * Releases the recorders before logging the statistics, then lets the base class finish.
     */
    @Override
    void finish() {
        releaseRecorder(this.primaryRecorder);
        releaseRecorder(this.secondaryRecorder);
        logStats();
        super.finish();
    }

    /**
     * Ends the engine cycle, stops and joins both threads, drops the recorder references, and only
     * then releases the codec. This order keeps the threads from using the codec after release.
     */
    @Override
    protected void releaseCodec() {
        AudioEngine.Companion.getInstance().endCycle();
        // The join result is not checked; a thread that outlives the timeouts keeps running.
        stopThreads();
        // Only unregisters and drops the reference here; releasing happens in the loops' finally
        // blocks or in finish.
        if (this.primaryRecorder != null) {
            this.primaryRecorder.unregisterCallback(this.recordingCallback);
            this.primaryRecorder = null;
        }
        if (this.secondaryRecorder != null) {
            this.secondaryRecorder.unregisterCallback(this.recordingCallback);
            this.secondaryRecorder = null;
        }
        super.releaseCodec();
        // Clears chunks that were never written, so a later start begins with an empty queue.
        this.chunkQueue.clear();
        if (this.recordingCallback != null) {
            this.recordingCallback = null;
        }
    }

    /**
     * Starts capture and writing under lock2, so it cannot interleave with stopThreads. After a
     * stop request it does nothing.
     */
    @Override
    void startEncoding() {
        synchronized (this.lock2) {
            // Once stopThreads has run, this worker cannot be restarted.
            if (this.stopRequested) {
                AppLog.info(StringDecoder2.decode("", ""));
                return;
            }
            super.startEncoding();
            RecordingState.getInstance().setStarted(true);
            resolveVolume();
            // Each thread is created only if none is recorded, so repeated calls start at most one
            // of each.
            if (this.captureThread == null) {
                this.captureThread = new CaptureThread();
                this.captureThread.start();
            }
            if (this.writerThread == null) {
                // The writer thread gets the same high priority as the capture thread, so draining
                // keeps pace with reading.
                this.writerThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Process.setThreadPriority(-19);
                        AudioCaptureEncoder.this.runWriteLoop();
                    }
                };
                this.writerThread.start();
            }
        }
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types include mimeType,
     * ignoring case, or null when none does.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {
        for (int n = 0; n < MediaCodecList.getCodecCount(); n++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(n);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }
}
