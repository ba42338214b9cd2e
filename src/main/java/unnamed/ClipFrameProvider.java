/*
 * Serves video frames through a delegate decoder, which is hardware or software at first as the
 * constructor flag says, and moves to the hardware decoder when the software one cannot get ready
 * or returns an invalid bitmap. isReady records the path and size, creates one shared ImageUtils
 * under a lock, and hands it or its clip range to the current delegate. It also schedules a clip
 * player on the shared task pool under the cache key. release stops the clip player at once, then
 * schedules the clip player's release and the decoder's release on that same pool.
 */
package unnamed;

import android.graphics.Bitmap;

import com.milelia.screenrecorder.ffmpeg.ImageUtils;

public class ClipFrameProvider implements FrameSource {

    private final Object lock = new Object();
    /**
     * Starts as HardwareFrameSource or VideoFrameDecoder; only switchDecoder replaces it, and
     * releaseDecoder clears it.
     */
    private FrameSource delegate;
    private ImageLoadOptions request;
    private ClipPlayer clipPlayer;
    private String sourcePath;
    private int width;
    private int height;
    /**
     * Records whether the hardware decoder was last chosen; while false, failures in isReady and
     * getFrameAt trigger the hardware fallback.
     */
    private boolean hardwareAllowed;
    private ImageUtils imageUtils;
    private TimeIndex listener;

    public ClipFrameProvider(boolean hardwareAllowed, TimeIndex listener) {
        switchDecoder(hardwareAllowed);
        this.listener = listener;
    }

    private String getCacheKey() {
        return sourcePath + StringDecoder2.decode("", "");
    }

    private void switchDecoder(boolean useHardware) {
        // A non-hardware delegate is replaced only when moving to hardware; asking for software
        // keeps whatever delegate exists and only clears the flag.
        if (delegate != null &&
                !(delegate instanceof HardwareFrameSource) &&
                useHardware) {
            delegate.release();
            delegate = null;
        }

        if (delegate == null) {
            delegate = useHardware ? new HardwareFrameSource() : new VideoFrameDecoder();
        }
        this.hardwareAllowed = useHardware;
    }

    private void initImageUtils(String path, int width, int height) {
        synchronized (lock) {
            // Created once; later calls with a different path or size keep the first instance
            // until releaseDecoder nulls it.
            if (imageUtils == null) {
                imageUtils = new ImageUtils();
                imageUtils.d(path, width, height, false);
            }
        }
    }

    private void scheduleClipRange() {
        // Runs at most once per clip player; the range is read on the calling thread, while
        // opening happens later on the pool.
        if (imageUtils != null && clipPlayer == null) {
            long[] range = imageUtils.native_GetClipRange();
            clipPlayer = new KeyFrameExtractor();
            AsyncResult.TASK_POOL.schedule(getCacheKey(), () -> applyClipRange(range));
        }
    }

    private void applyClipRange(long[] range) {
        // KeyFrameExtractor is tried first, and ClipPlayerImpl only if it fails to open; the range
        // is applied only when it has at least two entries, as start and end.
        boolean opened = clipPlayer.open(sourcePath, width, height);
        if (!opened) {
            clipPlayer = new ClipPlayerImpl();
            opened = clipPlayer.open(sourcePath, width, height);
        }
        if (opened) {
            clipPlayer.setTimeIndex(listener);
            if (range != null && range.length >= 2) {
                clipPlayer.setRange(range[0], range[1]);
            }
        }
    }

    private void releaseClipPlayer() {
        if (clipPlayer != null) {
            clipPlayer.release();
            clipPlayer = null;
        }
    }

    private void releaseDecoder() {
        if (delegate != null) {
            delegate.release();
            delegate = null;
        }
        synchronized (lock) {
            if (imageUtils != null) {
                imageUtils.g();
                imageUtils = null;
            }
        }
    }

    @Override
    public boolean isReady(String path, int m, int timeUs) {
        // Stored so the fallback retry and the scheduled clip player can reuse them; m becomes
        // width and timeUs becomes height.
        sourcePath = path;
        width = m;
        height = timeUs;
        initImageUtils(path, m, timeUs);
        if (delegate instanceof HardwareFrameSource) {
            ((HardwareFrameSource) delegate).setImageUtils(imageUtils);
        }
        long[] range = imageUtils.native_GetClipRange();
        if (delegate instanceof VideoFrameDecoder) {
            VideoFrameDecoder decoder = (VideoFrameDecoder)delegate;
            if (range != null && range.length >= 2) {
                decoder.setRange(range[0], range[1]);
            }
            decoder.setTimeIndex(listener);
        }
        scheduleClipRange();
        boolean ready = delegate.isReady(path, m, timeUs);
        // Example: the software delegate is not ready, so the code switches to hardware and calls
        // isReady again; that inner call sees hardwareAllowed true, so the recursion stops after
        // one retry.
        if (!ready && !hardwareAllowed) {
            switchDecoder(true);
            ready = isReady(sourcePath, width, height);
        }
        return ready;
    }

    @Override
    public Bitmap getFrameAt(long frameUs, boolean includeSupplierView) {
        if (delegate == null) return null;
        Bitmap bitmap = delegate.getFrameAt(frameUs, includeSupplierView);
        // Same fallback as in isReady: an invalid bitmap from software swaps to hardware, re-runs
        // isReady with the stored path and size, and decodes again, or yields null.
        if (!hardwareAllowed && !BitmapUtils.isBitmapValid(bitmap)) {
            switchDecoder(true);
            if (isReady(sourcePath, width, height)) {
                bitmap = delegate.getFrameAt(frameUs, includeSupplierView);
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Override
    public Bitmap decodeFrame(final ImageLoadOptions r) {
        // Kept so release can key the decoder's release task by ImageTaskUtils.getKey of this
        // request, not by the bare path.
        this.request = r;
        return getFrameAt(r.getDuration(), r.isUseCache());
    }

    public boolean isSoftwareDecoder() {
        return delegate instanceof VideoFrameDecoder;
    }

    @Override
    public void release() {
        if (clipPlayer != null) {
            // Stops playback right away; the actual release waits for the pool, after any
            // clip-range task queued earlier under the same key.
            clipPlayer.stop();
        }
        Scheduler2 scheduler = AsyncResult.TASK_POOL;
        scheduler.schedule(getCacheKey(), this::releaseClipPlayer);
        scheduler.schedule(request == null ? sourcePath : ImageTaskUtils.getKey(request),
                this::releaseDecoder);
    }
}
