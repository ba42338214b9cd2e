/*
 * Opens a media source through ImageUtils and reports key-frame timestamps within a time range to
 * the handler's reporter. open returns false and releases the handle when the native open gives a
 * negative code. onProgress marks the handler paused while scanning, logs the frame count and
 * elapsed time, signals completion and then releases the native handle.
 */
package unnamed;

import com.milelia.screenrecorder.ffmpeg.ImageUtils;

public class KeyFrameExtractor extends BaseTaskHandler {
    private static final String LOG_TAG = StringDecoder2.get("", "");
    private ImageUtils imageUtils;

    @Override
    public boolean open(String str, int i, int i2) {
        boolean z = true;
        super.open(str, i, i2);
        this.imageUtils = new ImageUtils();
        i = this.imageUtils.open(str, i, i2, true);
        if (i < 0) {
            release();
        }
        if (i < 0) {
            z = false;
        }
        this.finished = z;
        return z;
    }

    @Override
    public void onProgress(long j, long j2) {
        this.paused = true;
        super.onProgress(j, j2);
        int i = 0;
        if (this.imageUtils == null) {
            this.paused = false;
            return;
        }
        // Key frames are queried in windows of 60,000,000 microseconds
        for (long max = Math.max(j, getFirstId()); max < j2 && !this.stopped && this.imageUtils != null; max += 60000000L) {
            // Each window runs from max through max+59999999, clipped to j2. For example, j=0 and
            // j2=90000000 give the windows 0–59999999 and 60000000–90000000. The loop also ends
            // early once stopped is set or the handle is cleared.
            long end = Math.min(j2, max + 59999999L);
            if (end != max) {
                long[] native_GetKeyFrameTimeUs = this.imageUtils.native_GetKeyFrameTimeUs(max, end);
                i += native_GetKeyFrameTimeUs.length;
                reportIds(native_GetKeyFrameTimeUs);
            }
        }
        String message = StringDecoder2.get("", "") + i + StringDecoder2.get("", "")
                + (System.currentTimeMillis() - this.startTime);
        Trace.log(LOG_TAG, message);
        this.reporter.onComplete();
        this.paused = false;
        release();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        try {
            ImageUtils imageUtils = this.imageUtils;
            if (imageUtils != null) {
                imageUtils.close();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // The handle is nulled even if close throws, so a later onProgress returns early
            // instead of using a closed instance.
            this.imageUtils = null;
        }
    }
}
