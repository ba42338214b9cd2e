/*
 * Builds a reduced frame-rate video clip from a MediaItem, through one shared instance.
 * encodeVideo first stores a scaled size in outWidth and outHeight and caps the rate at 10. It
 * then tries Encoder4, and on any exception it releases that encoder and calls extractFrames
 * instead. extractFrames reads the stored size and starts a thread. That thread grabs frames at
 * fixed steps into the shared frames list and then hands the list and a Handler to Muxer3. release
 * empties the list and frees the encoder and handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.milelia.screenrecorder.ffmpeg.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FrameExtractor {

    /**
     * The extraction thread adds to this list through storeFrame, which locks on the list itself.
     * Muxer3 receives this same list and release empties it.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * Upper bound for the shorter side of the output size.
     */
    private final int maxDimension = 320;
    /**
     * Set only by computeScaledSize. extractFrames reads these fields, so it sees whatever the
     * last encodeVideo call left, or 0 before any call.
     */
    private int outWidth;
    private int outHeight;

    private Encoder4 encoder;
    private Handler handler;
    public static final String TAG = StringDecoder2.decode("", "");

    /**
     * The holder class is initialized on first access, so the single instance is created when
     * getInstance is first called.
     */
    public static class SingletonHolder {
        private static final FrameExtractor instance = new FrameExtractor();

        static FrameExtractor getInstance() {
            return instance;
        }
    }

    public static FrameExtractor getInstance() {
        return SingletonHolder.getInstance();
    }


    private void storeFrame(Bitmap bitmap) {
        synchronized (this.frames) {
            this.frames.add(bitmap);
        }
    }

    /**
     * A square counts as portrait. For 640x1280, the width becomes 320 and the height round(320 /
     * 0.5) = 640. For 1920x1080, the height becomes 320 and the width round(320 / 0.5625) = 569.
     * Sizes already within the bound are kept.
     */
    private void computeScaledSize(int originalWidth, int originalHeight) {
        if (originalWidth <= originalHeight) { // Portrait
            if (originalWidth > maxDimension) {
                outWidth = maxDimension;
                outHeight = Math.round(maxDimension / ((1f * originalWidth) / originalHeight));
            } else {
                outWidth = originalWidth;
                outHeight = originalHeight;
            }
        } else { // Landscape
            if (originalHeight > maxDimension) {
                outHeight = maxDimension;
                outWidth = Math.round(maxDimension / ((1f * originalHeight) / originalWidth));
            } else {
                outWidth = originalWidth;
                outHeight = originalHeight;
            }
        }
    }

    public void encodeVideo(final MediaItem mediaItem, final String outFilename, final int mfRate, final ProgressListener progressListener) {
        computeScaledSize(mediaItem.getWidth(), mediaItem.getHeight());
        final int frameRate = Math.min(mfRate, 10);
        final String videoSrcPath = mediaItem.getPath();
        final long startMs = mediaItem.getStartTime();
        final long endMs = mediaItem.getEndTime();
        StringDecoder2.decode("", "");
        StringDecoder2.decode("", "");

        try {
            encoder = new Encoder4(AppContext.get(), videoSrcPath, progressListener);
            // Integer division truncates both times, so 2500 becomes 2. The capped frame rate is
            // passed as both rate arguments.
            encoder.encode(outFilename,
                    startMs       / 1000,
                    endMs         / 1000,
                    frameRate,
                    frameRate,
                    outWidth,
                    outHeight   );

        } catch (Exception e) {
            StringDecoder2.decode("", "");
            StringDecoder2.decode("", "");
            // Releases the encoder before the fallback, which receives the already-capped
            // frameRate.
            if (encoder != null) {
                encoder.release();
            }
            // Fall back to extracting the frames one by one.
            extractFrames(mediaItem, outFilename, frameRate, progressListener);
        }
    }

    public void extractFrames(final MediaItem mediaItem, final String outFilename, final int mfRate, final ProgressListener progressListener) {
        // Step between two frames in microseconds.
        final int MAX_FRAME_RATE = 10;
        final int frameRate = (mfRate > MAX_FRAME_RATE) ? MAX_FRAME_RATE : mfRate;
        // A rate of 10 gives a step of 100000 and a rate of 3 gives 333333. A rate of 0 makes the
        // float division infinite, and Math.round then returns Integer.MAX_VALUE.
        final long step = Math.round(1_000_000f / frameRate);

        final String videoSrcPath = mediaItem.getPath();
        final long startMs = mediaItem.getStartTime();
        final long endMs = mediaItem.getEndTime();

        if (progressListener != null) {
            progressListener.onReset();
        }

        final ImageUtils imageUtils = new ImageUtils();
        // Uses the size stored by the last computeScaledSize call.
        imageUtils.setDataSource(videoSrcPath, this.outWidth, this.outHeight, true);

        // The no-argument Handler binds to the calling thread's Looper, so extractFrames must be
        // called on a thread that has one.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message code 100 resets the listener's index to 0.
                if (msg.what == 100) {
                    if (progressListener != null) {
                        progressListener.onIndexChanged(0);
                    }
                    StringDecoder2.decode("", "");
                    StringDecoder2.decode("", "");
                }
                if (msg.getData().get(StringDecoder2.decode("", "")) != null) {
                    StringDecoder2.decode("", "");
                    StringDecoder2.decode("", "");
                }
                super.handleMessage(msg);
            }
        };

        StringDecoder2.decode("", "");
        StringDecoder2.decode("", "");

        // Extract the frames on a background thread, then hand them to the muxer.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressListener != null) {
                        progressListener.onReset();
                    }
                    Bitmap bitmap;
                    Muxer3 muxer = new Muxer3();
                    // The end time is exclusive, and each grabbed bitmap is kept in the shared
                    // list until release.
                    for (long t = startMs; t < endMs;  t += step) {
                        bitmap = imageUtils.getFrameAtTime(t);
                        storeFrame(bitmap);
                        StringDecoder2.decode("", "");
                        StringDecoder2.decode("", "");
                    }
                    StringDecoder2.decode("", "");
                    StringDecoder2.decode("", "");
                    muxer.write(frames, outFilename, handler);
                } catch (Exception e) {
                    // Ignore
                }

            }
        };

        Thread t = new Thread(runnable);
        t.start();

    }

    // Frees the stored frames, the encoder and pending handler callbacks.
    public void release() {
        // Clearing here does not take the list lock that storeFrame uses.
        if (!frames.isEmpty()) {
            frames.clear();
        }
        if (encoder != null) {
            encoder.release();
        }
        if (handler != null) {
            handler.removeCallbacks(null);
        }
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private FrameExtractor() {

    }
}
