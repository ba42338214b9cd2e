/*
 * Serves animation frames as bitmaps from a GifFrameProvider built on the path in the provider
 * params. It maps a playback time to a frame index using the cache's duration, converted from
 * milliseconds to microseconds. releaseFrames recycles the cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

public class BitmapFrameProvider extends BaseFrameProvider {
    private GifFrameProvider frameCache;

    public BitmapFrameProvider(Context context, ProviderParams params) {
        super(context, params);
        this.frameCache = new GifFrameProvider(params.path);
    }

    @Override
    public Bitmap getBitmap(int frameIndex) {
        return this.frameCache.peekFrame(frameIndex);
    }

    @Override
    public int getFrameCount() {
        return (int) this.frameCache.getFrameCount();
    }

    /**
     * Each frame gets an equal share of the whole duration: 2000 ms over 20 frames gives 100000 µs
     * per frame. Any index computeIndex returns outside 0 to frameCount - 1 falls back to frame 0.
     */
    @Override
    public int getFrameIndexAt(long frameTimeMicroseconds, long totalDurationMicroseconds) {
        int frameCount = getFrameCount();
        long singleFrameDurationMicroseconds = getDurationMicros() / frameCount;
        int index = computeIndex(frameTimeMicroseconds, totalDurationMicroseconds, singleFrameDurationMicroseconds, getFrameCount());
        return (index < 0 || index >= frameCount) ? 0 : index;
    }

    @Override
    public void releaseFrames() {
        if (this.frameCache != null) {
            this.frameCache.recycle();
        }
    }

    /**
     * Example: a cache duration of 1500 ms is returned as 1500000 µs.
     */
    public long getDurationMicros() {
        long durationMillis = this.frameCache.getDuration();
        return TimeUnit.MILLISECONDS.toMicros(durationMillis);
    }
}
