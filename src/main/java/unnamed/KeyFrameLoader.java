/*
 * Collects the key-frame timestamps of a video clip and turns a playback time into a decode range
 * that ends just before that time and starts at a nearby key frame. init opens the native reader
 * and scans the clip's last minute on the calling thread. A background thread then scans the rest,
 * moving toward the start in 60-second steps, while both scans fill one synchronized sorted map.
 * init also sizes a frame pool from available memory and pre-fills DecoderPool. cancel stops the
 * scans at their next step.
 */
package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.ffmpeg.ImageUtils;
import com.milelia.screenrecorder.player.VideoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KeyFrameLoader {
    private static final String TAG = StringDecoder2.decode("", "");
    private Context context;
    private int windowUs;
    private int width;
    private int height;
    private int frameCount;
    private VideoClip source;
    private ImageUtils imageUtils = new ImageUtils();
    // tree map will keeps elements sorted
    final private Map<Long, Long> keyFrameTimes = Collections.synchronizedMap(new TreeMap<>());
    private boolean cancelled = false;
    private long requestCount = 0;
    private long hitCount = 0;

    /**
     * Turns a quarter of the available-memory figure, scaled by 1048576, into a count of RGBA
     * frames (4 bytes per pixel) and clamps it to 15..45. At 1920x1080 a frame is 8,294,400 bytes;
     * with a figure of 2048, 536,870,912 bytes fit about 64 frames, which clamps to 45.
     */
    private int computeThreadCount() {
        final int maxCount = PrefsHelper.getMaxCount(context);
        final long cpuMaxFreqAvailable = CpuInfo2.getAvailableMemory(context) / 4;
        final long maxFreqInBytes = cpuMaxFreqAvailable * 1048576;

        final long bytesPerFrame = height * width * 4;

        int count = (int) (maxFreqInBytes * 1.0f / bytesPerFrame);

        count = Math.max(15, Math.min(45, count));

        // A stored count overrides the memory estimate, lowered by 10. Because the result is saved
        // back, a stored 45 gives 35, then 25, then 15, and stays at 15 after that.
        if (maxCount >= 0) {
            count = maxCount - 10;
        }

        count = Math.max(15, Math.min(45, count));

        PrefsHelper.setMaxCount(context, count);

        Logger3.info(TAG, StringDecoder2.decode("", "") + (maxFreqInBytes * (1.0f / bytesPerFrame))
                + StringDecoder2.decode("", "") + maxCount + StringDecoder2.decode("", "") + count);

        return count;
    }

    /**
     * Returns the greatest key frame at or before timeUs, or -1 when the map is empty or all key
     * frames are later. A single stored key frame is returned whatever timeUs is. The values are
     * copied first, so the background scan can keep adding entries meanwhile.
     */
    private long findKeyFrameBefore(long timeUs) {
        final List<Long> values = new ArrayList<>(keyFrameTimes.values());

        if (values.isEmpty()) {
            return -1;
        }

        if (values.size() == 1) {
            return values.get(0);
        }
        for (int i = values.size() - 1; i >= 0; i--) {
            long t = values.get(i);

            if (timeUs >= t) {
                return t;
            }
        }
        return -1;
    }

    private void startPrefetch() {
        // start from end of file
        long initialRangeEnd = source.getEndTime();
        // The last minute is scanned first because getFrameAt(-1) asks for the range at the clip's
        // end.
        long initialRangeStart = Math.max(source.getEndTime() - 1000000 * 60, source.getStartTime());
        final long start = System.currentTimeMillis();
        fetchKeyFrames(initialRangeStart, initialRangeEnd);
        Thread t = new Thread(()->this.prefetchInBackground(1000000L * 60, start));
        t.start();
    }

    /**
     * Walks backward from end in 60,000,000-microsecond windows, each clamped to the clip start,
     * until the window end drops below start. On cancel it releases the native reader and returns.
     * rangeEnd is lowered before the empty-result check, so an empty window still moves the loop
     * on.
     */
    private void fetchKeyFrames(long start, long end) {
        long rangeEnd = end;
        while (rangeEnd >= start) {
            if (cancelled) {
                releaseImageUtils();
                return;
            }
            long rangeStart = source.getStartTime();
            rangeStart = Math.max(rangeStart, rangeEnd - 1000000L * 60);
            long[] times = imageUtils.native_GetKeyFrameTimeUs(rangeStart, rangeEnd);
            rangeEnd = rangeEnd - 1000000 * 60;
            if (times == null || times.length <= 0) {
                continue;
            }
            for (long t : times) {
                keyFrameTimes.put(t, t);
            }
        }
    }

    /**
     * Chooses the start of the range ending at t. If the nearest earlier key frame lies more than
     * windowUs back, or none exists (kf = -1), the start is t - windowUs. If the key frame lies
     * within 99,000 of t and after the clip start, the start also moves back a full window.
     * Otherwise the key frame itself is the start and counts as a hit. With windowUs 1,485,000 and
     * t 10,000,000, a kf of 9,950,000 gives 8,515,000, while a kf of 9,000,000 is used as is.
     */
    private long resolveFrameTime(long t) {
        long kf = findKeyFrameBefore(t);
        long d = t - kf;
        long result;

        if (d > windowUs) {
            result = t - windowUs;
        } else if (d <= 33 * 3000 && kf > source.getStartTime()) {
            // select start of the movie at least
            result = Math.max(source.getStartTime(), t - windowUs);
        } else {
            result = kf;
        }

        if (result < source.getStartTime()) {
            result = source.getStartTime();
        }

        requestCount++;

        if (kf == result) {
            hitCount++;
        }

        return result;
    }


    private void prefetchInBackground(long frameDurationUs, long start) {
        // prepare fetch all keys
        long initialRangeEnd = Math.max(source.getEndTime() - frameDurationUs - 1, source.getStartTime());
        fetchKeyFrames(source.getStartTime(), initialRangeEnd);
        releaseImageUtils();

        Logger3.debug(TAG, StringDecoder2.decode("", "") + (System.currentTimeMillis() - start));
    }

    /**
     * Sets the pool budget to a quarter of the available-memory figure times 1024. All frameCount
     * holders are obtained before any is released, so that many are outstanding at once.
     */
    private void initDecoders() {
        final long max = CpuInfo2.getAvailableMemory(context);
        long maxMemAvailable = max / 4;
        DecoderPool.setMaxMemory(maxMemAvailable * 1024);
        List<TextureFrame> holders = new ArrayList<>();
        for (int i = 0; i < frameCount; i++) {
            // touch pool, so it will assign decoder holders
            final TextureFrame holder = DecoderPool.getInstance().obtain(width, height);
            holders.add(holder);
        }

        for (TextureFrame holder : holders) {
            holder.release();
        }
    }

    private void releaseImageUtils() {
        if (imageUtils != null) {
            imageUtils.release();
            imageUtils = null;
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Passing -1 gives the range ending at the clip end. A time at or before the clip start gives
     * null. Any other time gives a range ending one unit before that time.
     */
    public VideoData getFrameAt(long currentTime) {
        VideoData videoData = new VideoData();

        if (currentTime == -1) {
            videoData.endTime = source.getEndTime();
            videoData.startTime = resolveFrameTime(videoData.endTime);
            return videoData;
        }

        if (currentTime <= source.getStartTime()) {
            return null;
        }

        videoData.endTime = currentTime - 1;
        videoData.startTime = resolveFrameTime(videoData.endTime);

        return videoData;
    }

    /**
     * open must come before startPrefetch, which reads through imageUtils. windowUs is about
     * 33,000 per pool frame, for example 1,485,000 for 45 frames, so init must finish before
     * getFrameAt is called.
     */
    public void init(Context context, int width, int height, VideoClip source) {
        this.context = context;
        this.source = source;
        this.width = width;
        this.height = height;

        //1 extract key frame timestamps from video
        imageUtils.open(source.getFileInfo().getPath(), width, height, true);
        startPrefetch();

        //2 size of texture pool
        frameCount = computeThreadCount();

        //3 init decoders
        initDecoders();
        windowUs =  33 * 1000 * frameCount;
    }

    /**
     * The flag is checked once per 60-second step in fetchKeyFrames.
     */
    public void cancel() {
        cancelled = true;
    }
}
