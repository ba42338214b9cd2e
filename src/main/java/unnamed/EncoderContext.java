/*
 * Runs one MP4 recording session in which several encoder workers share a single MediaMuxer.
 * Workers register, each prepares and starts its codec, and each adds its track through addTrack.
 * The muxer starts once the track count reaches the number of registered workers; a worker that
 * fails to start is removed, so the others can still record. Frames are written only after that
 * start. The muxer is stopped and released once, either when the last track's worker releases or
 * when stop finds nothing started. The listener then gets the output path and the two ids.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One recording session: the MP4 muxer and the encoders (video from the projection, audio) that write into
 * it. The muxer starts once every encoder has added its track and stops once all of them have released.
 */
public class EncoderContext {

    /**
     * Called at most once per session, from finishMuxer, outside the session's lock.
     */
    public interface SessionListener {
        void onSessionStopped(String path, long slotId, long captureId);
    }

    private final String outputPath;
    private final List<MediaCodecWorker> workers = new ArrayList<>();
    private MediaMuxer muxer;
    private SessionListener listener;
    /**
     * Both ids stay -1 unless set, and the listener receives them as they are.
     */
    private long slotId = -1L;
    private long captureId = -1L;
    private int trackCount;
    private int releasedCount;
    private volatile boolean started;
    private volatile boolean failed;
    private volatile boolean prepared;
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean error;
    /**
     * Guards finishMuxer so the muxer is stopped and the listener told only once.
     */
    private boolean notified;

    public EncoderContext(String name) {
        this(name, false);
    }

    public EncoderContext(String name, boolean restart) {
        String dir = PathUtils.getSaveDirectory(AppContext.get());
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The file name is the given name followed by a second-resolution stamp. A restart also
        // adds "_" and the clock's milliseconds modulo 1000 (0 to 999), so two sessions in the
        // same second get different names.
        this.outputPath = new File(dir, name + stamp + (restart ? "_" + System.currentTimeMillis() % 1000 : "") + ".mp4").getAbsolutePath();
        try {
            this.muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            Logger6.e(StringDecoder2.decode("", ""), e);
            // When the muxer cannot be created, the session is marked failed, and prepare then
            // reports it as not prepared.
            this.failed = true;
        }
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public void setCaptureId(long captureId) {
        this.captureId = captureId;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean shouldReportError() {
        return error;
    }

    /**
     * A worker registered twice is kept once, because every registered worker counts toward the
     * tracks needed to start the muxer.
     */
    synchronized void register(MediaCodecWorker worker) {
        if (!workers.contains(worker)) {
            workers.add(worker);
        }
    }

    /** A new session records audio only once an audio encoder joins it. */
    public void prepareAudio() {
        AudioEngine.Companion.getInstance().setEnabled(false);
    }

    /**
     * Every worker prepares its codec first. The session counts as prepared only if the muxer
     * exists and every ProjectionRecorder got a codec; other workers without a codec do not block
     * it.
     */
    public void prepare() {
        for (MediaCodecWorker worker : snapshot()) {
            worker.prepareCodec();
        }
        boolean ready = !failed;
        for (MediaCodecWorker worker : snapshot()) {
            if (worker instanceof ProjectionRecorder && worker.codec == null) {
                ready = false;
            }
        }
        this.prepared = ready;
    }

    public void start() {
        this.running = true;
        this.paused = false;
        for (MediaCodecWorker worker : snapshot()) {
            worker.startEncoding();
        }
    }

    public void stop() {
        this.running = false;
        boolean anyStarted;
        synchronized (this) {
            anyStarted = started;
        }
        for (MediaCodecWorker worker : snapshot()) {
            worker.signalEnd();
        }
        if (!anyStarted) {
            // nothing reached the muxer: no track will be released, so the session ends here
            finishMuxer();
        }
    }

    /**
     * Returns false, doing nothing, when the session is not running or is already paused.
     */
    public boolean pause() {
        if (!running || paused) {
            return false;
        }
        for (MediaCodecWorker worker : snapshot()) {
            worker.pause();
        }
        this.paused = true;
        return true;
    }

    public void resume() {
        if (!running || !paused) {
            return;
        }
        for (MediaCodecWorker worker : snapshot()) {
            worker.resume();
        }
        this.paused = false;
    }

    /** Splitting into segments is not configured for a session. */
    public boolean canSplit() {
        return false;
    }

    /**
     * Each worker is asked to drain, whatever canSplit reports.
     */
    public void split() {
        for (MediaCodecWorker worker : snapshot()) {
            worker.requestDrain();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        if (started) {
            // MediaMuxer accepts tracks only before it starts.
            throw new IllegalStateException(StringDecoder2.decode("", ""));
        }
        int track = muxer.addTrack(format);
        trackCount++;
        startIfComplete();
        return track;
    }

    /** An encoder that could not start leaves the session; the others record without it. */
    synchronized void onWorkerStopped(MediaCodecWorker worker) {
        workers.remove(worker);
        startIfComplete();
    }

    /**
     * With a video and an audio worker, the first track gives 1 of 2 and the muxer waits; the
     * second starts it. If the audio worker stops before adding its track, the count drops to 1
     * and the video track alone starts the muxer. notifyAll wakes any thread waiting on this
     * object for the start.
     */
    private void startIfComplete() {
        if (!started && trackCount > 0 && trackCount >= workers.size()) {
            muxer.start();
            started = true;
            notifyAll();
        }
    }

    synchronized boolean isStarted() {
        return started;
    }

    synchronized boolean isReady() {
        return started;
    }

    synchronized void writeFrame(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Frames are dropped before the start, after finishMuxer has cleared the muxer, or when
        // the track index is negative.
        if (!started || muxer == null || trackIndex < 0) {
            return;
        }
        try {
            muxer.writeSampleData(trackIndex, buffer, info);
        } catch (Exception e) {
            // A failed write does not end the session; it only sets the flag that
            // shouldReportError reports.
            error = true;
            Logger6.e(StringDecoder2.decode("", ""), e);
        }
    }

    void onWorkerReleased() {
        boolean last;
        synchronized (this) {
            releasedCount++;
            // With two tracks, the first release gives 1 of 2, and the second finishes the muxer.
            last = releasedCount >= trackCount;
        }
        if (last) {
            finishMuxer();
        }
    }

    private void finishMuxer() {
        synchronized (this) {
            if (notified) {
                return;
            }
            notified = true;
            if (muxer != null) {
                try {
                    // A muxer that never started is only released, because MediaMuxer.stop
                    // requires a started muxer.
                    if (started) {
                        muxer.stop();
                    }
                } catch (Exception e) {
                    error = true;
                    Logger6.e(StringDecoder2.decode("", ""), e);
                }
                try {
                    muxer.release();
                } catch (Exception e) {
                    Logger6.e(StringDecoder2.decode("", ""), e);
                }
                muxer = null;
            }
            started = false;
        }
        // The listener is called after the lock is released, so it can call back into the session.
        SessionListener l = this.listener;
        if (l != null) {
            l.onSessionStopped(outputPath, slotId, captureId);
        }
    }

    /**
     * Work is done on a copy so that workers can leave through onWorkerStopped during a loop, and
     * so their calls run without holding the lock.
     */
    private synchronized List<MediaCodecWorker> snapshot() {
        return new ArrayList<>(workers);
    }
}
