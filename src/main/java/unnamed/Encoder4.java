package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.milelia.screenrecorder.ffmpeg.ImageUtils;

import java.io.IOException;

/**
 * Converts a stretch of a video to an animated GIF: frames read at the GIF's frame rate, scaled,
 * and written one by one ({@link GifWriter}). Progress and the end go to the listener:
 * onIndexChanged(0) when the file is written.
 */
public class Encoder4 {

    private static final String TAG = StringDecoder2.decode("", "");

    private final String sourcePath;
    private final ProgressListener listener;
    private ImageUtils reader;
    private volatile boolean released;

    public Encoder4(Context context, String sourcePath, ProgressListener listener) {
        this.sourcePath = sourcePath;
        this.listener = listener;
    }

    /**
     * Writes the GIF of the video between the times (milliseconds) at the given frame rate and size.
     * Throws if the video can't be read or the file can't be written (before anything is reported).
     */
    public void encode(String outPath, long startMs, long endMs, int frameRate, int gifFrameRate,
                       int width, int height) throws IOException {
        reader = new ImageUtils();
        if (reader.open(sourcePath, width, height, true) < 0) {
            throw new IOException(StringDecoder2.decode("", "") + sourcePath);
        }
        final long stepUs = Math.round(1_000_000f / Math.max(1, frameRate));
        final long startUs = startMs * 1000;
        final long endUs = endMs * 1000;
        final int total = (int) Math.max(1, (endUs - startUs + stepUs - 1) / stepUs);
        final GifWriter writer;
        try {
            writer = new GifWriter(outPath, width, height, gifFrameRate);
        } catch (IOException | RuntimeException e) {
            ImageUtils.release(reader);
            reader = null;
            throw e;
        }
        Thread thread = new Thread(() -> {
            boolean ok = true;
            try {
                if (listener != null) {
                    listener.onReset();
                }
                int done = 0;
                for (long t = startUs; t < endUs && !released; t += stepUs) {
                    Bitmap frame = reader.getFrameAtTime(t);
                    if (frame != null) {
                        writer.addFrame(frame);
                        frame.recycle();
                    }
                    done++;
                    if (listener != null) {
                        listener.onProgress(done * 100 / total, 100);
                    }
                }
                writer.close();
            } catch (Exception e) {
                ok = false;
                Logger3.error(TAG, StringDecoder2.decode("", ""), e);
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            } finally {
                ImageUtils.release(reader);
                reader = null;
            }
            if (listener != null) {
                listener.onIndexChanged(released ? MuxTask.RESULT_CANCELLED : ok ? 0 : MuxTask.ERROR_FAILED);
            }
        }, TAG);
        thread.start();
    }

    /** Stops a running conversion; the listener hears it was cancelled. */
    public void release() {
        released = true;
    }
}
