package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MP4 file a denoise run writes: the source's video track copied as it is and the newly
 * encoded audio track. The muxer starts once both tracks are known; {@link #finish} ends the file
 * and tells the listeners.
 */
public class Muxer2 {

    private static final String TAG = StringDecoder2.decode("", "");
    /** How long a sample waits for the muxer to start (both tracks added). */
    private static final long START_WAIT_MS = 5000L;

    /** Told when the file is finished. */
    public interface MuxerListener {
        void onMuxerFinished();
    }

    private final List<MuxerListener> listeners = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();
    private MediaMuxer muxer;
    private String outputPath;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean started;
    private boolean finished;
    private volatile boolean cancelled;

    /** Makes the output file in the app's video folder and opens the muxer on it; null if it can't. */
    public String createOutputPath() {
        try {
            File dir = new File(MediaFileUtils.getVideoDirectory(AppContext.get()));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, StringDecoder2.decode("", "") + System.currentTimeMillis() + ".mp4");
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            outputPath = file.getAbsolutePath();
            return outputPath;
        } catch (Throwable e) {
            Logger3.error(TAG, StringDecoder2.decode("", ""), e);
            return null;
        }
    }

    public boolean isReady() {
        return muxer != null && !finished;
    }

    public void addListener(MuxerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addVideoTrack(MediaFormat format) {
        synchronized (lock) {
            if (muxer != null && !started) {
                videoTrack = muxer.addTrack(format);
            }
        }
    }

    /** The encoder's output format is known: the audio track is added and the muxer starts. */
    public void addAudioTrack(MediaFormat format) {
        synchronized (lock) {
            if (muxer == null || started) {
                return;
            }
            audioTrack = muxer.addTrack(format);
            muxer.start();
            started = true;
            lock.notifyAll();
        }
    }

    private boolean awaitStart() {
        synchronized (lock) {
            long end = System.currentTimeMillis() + START_WAIT_MS;
            while (!started && !finished && !cancelled) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return started && !finished && !cancelled;
        }
    }

    /** Writes a sample of the copied video track. */
    public void writeSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        write(videoTrack, buffer, info);
    }

    /** Writes a sample of the encoded audio track. */
    public void writeAudioSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        write(audioTrack, buffer, info);
    }

    private void write(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (track < 0 || buffer == null || info == null || info.size <= 0 || !awaitStart()) {
            return;
        }
        synchronized (lock) {
            if (!finished) {
                muxer.writeSampleData(track, buffer, info);
            }
        }
    }

    /** The audio encoder has written its last sample. */
    public void finishAudio() {
        Logger3.debug(TAG, StringDecoder2.decode("", ""));
    }

    /** Ends the file (once) and tells the listeners. */
    public void finish() {
        synchronized (lock) {
            if (finished) {
                return;
            }
            finished = true;
            lock.notifyAll();
            if (muxer != null && started) {
                try {
                    muxer.stop();
                } catch (Throwable e) {
                    Logger3.error(TAG, StringDecoder2.decode("", ""), e);
                }
            }
        }
        for (MuxerListener listener : listeners) {
            listener.onMuxerFinished();
        }
    }

    public void release() {
        synchronized (lock) {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                muxer = null;
            }
        }
        listeners.clear();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        if (cancelled) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
