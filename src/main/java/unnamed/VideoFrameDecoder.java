/*
 * Decodes still frames from a video file with MediaExtractor and MediaCodec: the codec renders
 * into a Surface and each rendered frame is turned into a Bitmap. isReady must run first. It opens
 * the file, picks the first matching video track and configures the codec against either an
 * ImageReader or an EglSurfaceTexture surface; paths that fail there are kept in a static list and
 * refused afterwards. getFrameAt, also reached through decodeFrame, builds a TimeWindow around the
 * requested time. decodeFrames then seeks to the previous sync sample and feeds and drains the
 * codec until the window is covered, and the resulting time-keyed map is cached and searched.
 * release frees everything at once, or while a decode runs sets a flag so the decode loop stops
 * and frees resources itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoFrameDecoder implements FrameSource, ImageFrameListener.Callback {

        private static final String LOG_TAG = StringDecoder2.decode("", "");

        /**
         * Paths whose setup threw in isReady. The list is static, so every instance shares it, and
         * isReady returns false for these paths without retrying.
         */
        private static final List<String> failedPaths = new ArrayList<>();

        /**
         * codec and extractor are created in isReady and set back to null by releaseAll;
         * decodeFrames returns null while either is null.
         */
        private MediaCodec codec = null;
        private MediaExtractor extractor = null;
        /**
         * Owns the decoder's output Surface when useImageReader is false; decodeFrames waits on it
         * and captures each accepted frame as a Bitmap.
         */
        private EglSurfaceTexture fallbackGrabber;
        private ImageReader imageReader;
        /**
         * Set by release while a decode is active. It stops the decode loop and skipToTime, and
         * decodeFrames then calls releaseAll itself.
         */
        private boolean cancelled = false;
        private boolean useImageReader = false;
        private int targetWidth;
        private int targetHeight;
        /**
         * decodeFrames subtracts rangeStartUs from window times before seeking, so windows are
         * expressed on a timeline shifted by this offset.
         */
        private long rangeStartUs;
        private long rangeEndUs;
        /**
         * Non-null only while decodeFrames runs; release reads it to choose between deferring and
         * releasing immediately.
         */
        private TimeWindow activeWindow;
        private String sourcePath;
        private BitmapCache bitmapCache;
        private TimeIndex timeIndex;
        /**
         * Last request passed to decodeFrame; isCancelled polls its load callback for windows that
         * are not in exact mode.
         */
        private ImageLoadOptions currentRequest;
        /**
         * Requests keyed by the rounded millisecond time that onFrameAvailable computes; an entry
         * is removed when a frame with that key arrives.
         */
        private final Map<Long, ImageLoadOptions> pendingRequests = new HashMap<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private DecoderThread decoderThread;

            /*
        Setters
     */

        public void setRange(long startUs, long endUs) {
            this.rangeStartUs = startUs;
            this.rangeEndUs = endUs;
        }

        public void setTimeIndex(TimeIndex timeIndex) {
            this.timeIndex = timeIndex;
        }


        @Override
        public void onFrameAvailable(long durationUs, Bitmap frame) {
            // Frame times arrive in microseconds but keys here are built from milliseconds, e.g.
            // 2,500,000 us becomes 2500 before rounding.
            long durationMs = durationUs / 1000;
            long key = TimeRounding.roundDownToFiveAndHalfMinutes(durationMs);
            ImageLoadOptions imageLoadOptions = pendingRequests.get(key);

            AppLog.debug(LOG_TAG, StringDecoder2.decode("", "") + durationMs + StringDecoder2.decode("", "") + key + StringDecoder2.decode("", "") + imageLoadOptions);

            if (imageLoadOptions != null) {
                // Delivery is posted to the main looper, so the request's listener runs on the
                // main thread.
                mainHandler.post(() -> deliverBitmap(imageLoadOptions, frame));
            }


            // The entry is removed and the frame cached even when no request was waiting for it.
            pendingRequests.remove(key);
            bitmapCache.putFrame(sourcePath, key, frame);
        }

    @Override
    public Bitmap decodeFrame(ImageLoadOptions imageLoadOptions) {
        // Stored so isCancelled can poll this request's load callback during decoding; getDuration
        // supplies the time and isUseCache the exactShot flag.
        currentRequest = imageLoadOptions;
        long time_us = imageLoadOptions.getDuration();
        boolean exact_mode = imageLoadOptions.isUseCache();

        return getFrameAt(time_us, exact_mode);
    }

    /**
     * Returns decoded frames in a TreeMap ordered by key, or null when the window, codec or
     * extractor is missing. isReady must have succeeded first. The window's start and end are
     * rewritten in place.
     */
    private Map<Long, Bitmap> decodeFrames(TimeWindow timeWindow) {
        if (timeWindow == null || codec == null || extractor == null) {
            return null;
        }

        // Adjust times relative to base
        TimeWindow.setStartUs(timeWindow, TimeWindow.isCacheEnabled(timeWindow) - rangeStartUs);
        // isCacheEnabled reads the window start and isExactMode the end. Each is shifted by
        // rangeStartUs and clamped at zero, e.g. with rangeStartUs 2,000,000 a start of 1,000,000
        // becomes -1,000,000 and then 0.
        TimeWindow.setStartUs(timeWindow, Math.max(0, TimeWindow.isCacheEnabled(timeWindow)));
        TimeWindow.setEndUs(timeWindow, TimeWindow.isExactMode(timeWindow) - rangeStartUs);
        TimeWindow.setEndUs(timeWindow, Math.max(0, TimeWindow.isExactMode(timeWindow)));

        AppLog.debug(LOG_TAG, StringDecoder2.decode("", "")  + TimeWindow.isCacheEnabled(timeWindow) + StringDecoder2.decode("", "") + TimeWindow.isExactMode(timeWindow)
                + StringDecoder2.decode("", "") + TimeWindow.getStartUs(timeWindow) + StringDecoder2.decode("", "") + TimeWindow.getRequestUs(timeWindow));

        // Prepare decoding
        Map<Long, Bitmap> outputMap = new TreeMap<>();
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        long start = System.currentTimeMillis();

        // Seeking to the sync sample at or before the start lets the codec begin from a keyframe.
        // Frames before the window still come out of the codec and are filtered by the range
        // checks below.
        extractor.seekTo(TimeWindow.isCacheEnabled(timeWindow), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // Marks the decode as active, so release defers freeing the codec until this loop ends.
        this.activeWindow = timeWindow;

        boolean outputDone = false;
        boolean inputDone = false;
        int inputPackets = 0;
        int outputPacketsTotal = 0;
        int decodedFramesTotal = 0;
        // Counts consecutive INFO_TRY_AGAIN_LATER results; it is reset only after a real output
        // buffer passes the exit checks.
        int recycleTries = 0;
        // Time of the first queued sample in exact mode; it stays -1 otherwise, and nearStart
        // measures frame distance from it.
        long keyFrameTimestamp = -1;

        while (!outputDone) {
            if (isCancelled(timeWindow)) {
                break;
            }

            /*
                 INPUT FRAMES
             */

            if (!inputDone) {
                // Waits up to 10,000 us (10 ms) for a free input buffer. A negative index means
                // none was free, and the output side still runs in the same pass.
                int inputIndex = codec.dequeueInputBuffer(10000);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    int sampleSize;
                    long sampleTimeUs = extractor.getSampleTime();

                    // getRequestUs returns the window's cache flag: in cache mode, samples before
                    // the start are skipped up to a nearby sync sample instead of being decoded.
                    if (sampleTimeUs < TimeWindow.isCacheEnabled(timeWindow) && TimeWindow.getRequestUs(timeWindow)) {
                        skipToTime(timeWindow, TimeWindow.isCacheEnabled(timeWindow));
                    }

                    sampleSize = extractor.readSampleData(inputBuffer, 0);

                    if (sampleSize < 0) {
                        // A negative size means the extractor has no more samples. An empty buffer
                        // flagged END_OF_STREAM lets the codec drain what it still holds.
                        codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // On the first sample, check the cache
                        if (keyFrameTimestamp < 0 && TimeWindow.getStartUs(timeWindow)) {
                            keyFrameTimestamp = extractor.getSampleTime();

                            if (!TimeWindow.getRequestUs(timeWindow)) {
                                Bitmap cachedFrame = loadCachedBitmap(timeWindow, keyFrameTimestamp);
                                if (BitmapUtils.isBitmapValid(cachedFrame)) {
                                    outputMap.put(keyFrameTimestamp, cachedFrame);
                                    // Leaves the whole decode loop with the cached frame without
                                    // queuing anything. The flush after the loop still runs.
                                    break;
                                }
                            }
                        }

                        // Queue frame, and advance extractor
                        try {
                            // A failure is only printed. The extractor is then not advanced, so
                            // the same sample is read again into the next free buffer.
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                            inputPackets++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            /*
                 OUTPUT FRAMES
             */

            if (!outputDone) {
                // Uses the same 10 ms timeout. The three INFO_ codes and other negative values
                // only log, and only TRY_AGAIN_LATER counts toward giving up.
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    recycleTries++;
                    AppLog.debug(LOG_TAG, StringDecoder2.decode("", ""));
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    AppLog.debug(LOG_TAG, StringDecoder2.decode("", ""));
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    AppLog.debug(LOG_TAG, StringDecoder2.decode("", ""));
                } else if (outputIndex < 0) {
                    AppLog.debug(LOG_TAG, StringDecoder2.decode("", "") + outputIndex);
                } else {
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        AppLog.debug(LOG_TAG, StringDecoder2.decode("", ""));
                        outputDone = true;
                    }
                    outputPacketsTotal++;

                    // Empty buffers, such as a bare end-of-stream marker, are released without
                    // rendering.
                    boolean render = bufferInfo.size != 0;
                    long polledTimeUs = bufferInfo.presentationTimeUs;

                    AppLog.debug(LOG_TAG, StringDecoder2.decode("", "") + polledTimeUs + StringDecoder2.decode("", "") + keyFrameTimestamp);

                    // Releasing with render true sends the frame to the configured output Surface,
                    // where fallbackGrabber picks it up below.
                    codec.releaseOutputBuffer(outputIndex, render);

                    long timeDiff = polledTimeUs - keyFrameTimestamp;

                    if (render) {
                        // Exact mode accepts a frame within 330,000 us of the first queued sample;
                        // otherwise a frame must lie in [start, end). E.g. first sample 4,000,000
                        // and frame 4,200,000 give timeDiff 200,000, which counts as near.
                        boolean nearStart = TimeWindow.getStartUs(timeWindow) && Math.abs(timeDiff) < 330000;
                        boolean insideRange = !TimeWindow.getStartUs(timeWindow) && polledTimeUs >= TimeWindow.isCacheEnabled(timeWindow) && polledTimeUs < TimeWindow.isExactMode(timeWindow);

                        if ((nearStart || insideRange) && !useImageReader) {
                            // Frames are keyed by rounded time, so when two frames round to the
                            // same key only the first is kept.
                            long delta = TimeRounding.roundDownToFiveAndHalfMinutes(polledTimeUs);
                            if (!outputMap.containsKey(delta)) {
                                Bitmap output = null;
                                try {
                                    // Blocks until the rendered frame reaches the grabber before
                                    // reading it. A failed capture still stores a null entry under
                                    // the key.
                                    fallbackGrabber.awaitFrame();
                                    output = fallbackGrabber.captureFrame(sourcePath, polledTimeUs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppLog.error(LOG_TAG, StringDecoder2.decode("", ""));
                                }

                                outputMap.put(delta, output);
                                decodedFramesTotal++;
                                // cacheFrame stores only in exact mode without cache mode, keyed
                                // by the unrounded presentation time.
                                cacheFrame(timeWindow, bufferInfo, output);

                                if (!BitmapUtils.isBitmapValid(output)) {
                                    AppLog.error(LOG_TAG, StringDecoder2.decode("", ""));
                                }
                            }
                        }
                    }

                    // Stops on cancellation or once output passes the window end. In exact mode it
                    // also stops on the first kept frame, or when output is more than 1,980,000 us
                    // past the first sample.
                    if (isCancelled(timeWindow) ||
                            (TimeWindow.getStartUs(timeWindow) && (outputMap.size() > 0 || timeDiff > 1980000)) ||
                            polledTimeUs > TimeWindow.isExactMode(timeWindow)) {
                        break;
                    }

                    recycleTries = 0;
                }

                // Eleven consecutive empty output polls, at least 110 ms of output waiting, end
                // the decode even without end of stream.
                if (recycleTries > 10) {
                    break;
                }
            }
        }

        // Flushing drops any samples still queued, so the next decode starts from its own seek
        // point instead of leftover input.
        codec.flush();
        activeWindow = null;

        // release only set the flag because activeWindow was non-null, so the resources are freed
        // here.
        if (cancelled) {
            releaseAll();
        }

        AppLog.debug(LOG_TAG, StringDecoder2.decode("", "") + inputPackets
                + StringDecoder2.decode("", "") + outputPacketsTotal + StringDecoder2.decode("", "")
                + decodedFramesTotal + StringDecoder2.decode("", "") + (TimeWindow.isExactMode(timeWindow) - TimeWindow.isCacheEnabled(timeWindow))
                + StringDecoder2.decode("", "") + (System.currentTimeMillis() - start) + StringDecoder2.decode("", "") + TimeWindow.getRequestUs(timeWindow));

        return outputMap;
    }

        /*
        Helpers
     */

    private Bitmap findFrame(Map<Long, Bitmap> outputMap, long key) {
        if (outputMap == null) {
            return null;
        }

        // The key is rounded the same way decodeFrames rounded frame times, then compared by value
        // with each stored key.
        key = TimeRounding.roundDownToFiveAndHalfMinutes(key);

        for (Long k : outputMap.keySet()) {
            if (k == key) {
                return outputMap.get(k);
            }
        }

        return null;
    }

    private TimeWindow createWindow(final long requestedUs, final boolean exactMode) {
        // Starts from a 10-second window at the requested time, e.g. 4,200,000 gives start
        // 4,200,000 and end 14,200,000 before any snapping.
        long startTime = Math.max(0, requestedUs);
        long endTime = Math.max(0, requestedUs + 10_000_000L);

        boolean cache_mode = false;
        // When timeIndex.snap returns a time for the start, the window starts there and cache mode
        // turns on. The end becomes the larger of the snapped end and the entry after the start
        // when both exist, or the snapped end alone.
        if (timeIndex != null) {
            Long cachedTime = timeIndex.snap(startTime);
            if (cachedTime != null) {
                startTime = cachedTime;
                cache_mode = true;
            }
            cachedTime = timeIndex.snap(endTime);
            Long vKey = timeIndex.next(startTime);
            if (cachedTime != null && vKey != null) {
                endTime = Math.max(cachedTime, vKey);
            } else if (cachedTime != null) {
                endTime = cachedTime;
            }
        }

        return new TimeWindow(startTime, endTime, requestedUs, exactMode, cache_mode);
    }

    private String cacheKey(final boolean cacheMode, final long timeUs) {
        // Cache mode keys by the timeIndex-snapped time; otherwise ImageTaskUtils's rounded key is
        // used. cacheFrames always passes false.
        return cacheMode ? cacheKeyForTime(timeUs) : ImageTaskUtils.buildRoundedKey(sourcePath, timeUs);
    }

    private Bitmap loadCachedBitmap(final TimeWindow window, final long timeUs) {
        // Only exact-mode windows outside cache mode read the cache. They use the unrounded
        // buildKey that cacheFrame writes with, so they find frames stored by earlier exact
        // decodes.
        if (!TimeWindow.getStartUs(window) || TimeWindow.getRequestUs(window)) {
            return null;
        }

        String key = ImageTaskUtils.buildKey(sourcePath, timeUs);
        return bitmapCache.getBitmap(key);
    }

    private String cacheKeyForTime(final long timeUs) {
        // Requires a non-null timeIndex; when snap finds nothing, the raw time forms the key.
        Long cachedTime = timeIndex.snap(timeUs);
        if (cachedTime == null) {
            return ImageTaskUtils.buildKey(sourcePath, timeUs);
        }
        return ImageTaskUtils.buildKey(sourcePath, cachedTime);
    }

    private static void deliverBitmap(final ImageLoadOptions imageLoadOptions, final Bitmap bitmap) {
        ImageLoadListener listener = imageLoadOptions.getListener();
        // A request without a listener is dropped.
        if (listener != null) {
            listener.onResourceReady(imageLoadOptions, bitmap);
        }
    }

    private static class DecoderThread extends HandlerThread {

            private final Handler handler;

            public DecoderThread() {
                // start() runs in the constructor so getLooper returns a running looper for the
                // handler; the ImageReader's image callbacks are posted to this handler.
                super(StringDecoder2.decode("", ""));
                start();
                Looper looper = getLooper();
                handler = new Handler(looper);
            }

            public Handler getHandler() {
                return handler;
            }

        }

    private double logBase(double value, double base) {
        // Computes the logarithm by change of base, so logBase(4, 2) is 2.0.
        return Math.log(value) / Math.log(base);
    }

    /**
     * Halves each dimension until it fits twice the requested size and returns the smaller factor.
     * E.g. 1920x1080 for 320x180 has targets 640x360: width goes 1920, 960, 480 (factor 4), height
     * goes 1080, 540, 270 (factor 4), so the result is 4.
     */
    public int calculateSampleSize(int originalWidth, int originalHeight, int requestedWidth, int requestedHeight) {
        final int targetWidth = requestedWidth * 2;
        final int targetHeight = requestedHeight * 2;

        int width = originalWidth;
        int height = originalHeight;
        int widthSampleSize = 1;
        int heightSampleSize = 1;

        while (true) {
            if (width <= targetWidth) {
                break;
            }

            widthSampleSize *= 2;
            width = originalWidth / widthSampleSize;
        }

        while (true) {
            if (height <= targetHeight) {
                break;
            }

            heightSampleSize *= 2;
            height = originalHeight / heightSampleSize;
        }

        return Math.min(widthSampleSize, heightSampleSize);
    }

    @Override
    public boolean isReady(String path, int width, int height) {
        // A path that failed earlier is rejected before any field is changed.
        if (failedPaths.contains(path)) {
            return false;
        }

        this.sourcePath = path;
        this.targetWidth = width;
        this.targetHeight = height;
        // Each call creates a fresh BitmapCache and extractor, so frames cached for an earlier
        // path are no longer reachable through this instance.
        bitmapCache = new BitmapCache();

        extractor = new MediaExtractor();

        try {
            extractor.setDataSource(path);

            int trackIndex = findVideoTrack(extractor);
            if (trackIndex < 0) {
                return false;
            }

            MediaFormat videoFormat = extractor.getTrackFormat(trackIndex);
            if (videoFormat == null) {
                return false;
            }

            extractor.selectTrack(trackIndex);
            String videoFormatMime = videoFormat.getString(StringDecoder2.decode("", ""));
            int videoFormatWidth = videoFormat.getInteger(StringDecoder2.decode("", ""));
            int videoFormatHeight = videoFormat.getInteger(StringDecoder2.decode("", ""));
            int rotation = 0;

            // Rotation is read only when the format has the decoded rotation key and
            // DeviceCompat.isRotationSupported() agrees.
            if (videoFormat.containsKey(StringDecoder2.decode("", "")) && DeviceCompat.isRotationSupported()) {
                rotation = videoFormat.getInteger(StringDecoder2.decode("", ""));
            }

            // For 90 or 270 degrees the frame is displayed transposed, so width and height are
            // swapped before sizing; 0 and 180 keep them.
            if (rotation % 180 != 0) {
                int tempWidth = videoFormatWidth;
                videoFormatWidth = videoFormatHeight;
                videoFormatHeight = tempWidth;
            }

            // The caller's requested width and height, not the source size, set the target for the
            // sample size.
            int sampleSize = calculateSampleSize(videoFormatWidth, videoFormatHeight, width, height);
            Surface inputSurface;

            // The ImageReader branch holds up to 3 images. Its ImageFrameListener gets the
            // rotation, the sample size and this decoder as its Callback, and runs on
            // decoderThread.
            if (useImageReader) {
                // flexible YUV 4:2:0 colour format
                videoFormat.setInteger(StringDecoder2.decode("", ""), 2135033992);
                decoderThread = new DecoderThread();
                imageReader = ImageReader.newInstance(videoFormatWidth, videoFormatHeight, ImageFormat.YUV_420_888, 3);
                imageReader.setOnImageAvailableListener(new ImageFrameListener(rotation, sampleSize, this), decoderThread.getHandler());
                inputSurface = imageReader.getSurface();
            } else {
                // The grabber receives the truncated base-2 log of the sample size, so 4 becomes
                // 2, together with the rotation.
                fallbackGrabber = new EglSurfaceTexture(videoFormatWidth, videoFormatHeight, (int) logBase(sampleSize, 2), rotation);
                inputSurface = fallbackGrabber.getSurface();
            }

            codec = MediaCodec.createDecoderByType(videoFormatMime);
            // The decoder renders into whichever surface was chosen above; configure must come
            // before start.
            codec.configure(videoFormat, inputSurface, null, 0);
            codec.start();
        } catch (Throwable t) {
            t.printStackTrace();
            releaseAll();
            failedPaths.add(sourcePath);
            return false;
        }

        return true;
    }

    /**
     * Returns the index of the first track whose decoded mime value starts with the decoded
     * prefix, or -1, which isReady treats as no usable track.
     */
    private int findVideoTrack(MediaExtractor extractor) {
        if (extractor == null) {
            return -1;
        }

        for (int i = 0, n = extractor.getTrackCount(); i < n; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(StringDecoder2.decode("", ""));
            if (mime.startsWith(StringDecoder2.decode("", ""))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Exact-mode windows stop only on the cancelled flag. Other windows also stop once the
     * request's load callback is cancelled or already done.
     */
    private boolean isCancelled(TimeWindow timeWindow) {
        if (cancelled) {
            return true;
        } else if (currentRequest != null && !TimeWindow.getStartUs(timeWindow)) {
            AsyncResult loadTask = currentRequest.getLoadCallback();

            boolean isCancelled = loadTask != null && (loadTask.isCancelled() || loadTask.isDone());
            if (isCancelled) {
                AppLog.debug(LOG_TAG, StringDecoder2.decode("", "") + currentRequest);
            }

            return isCancelled;
        }

        return false;
    }

    @Override
    public void release() {
        if (activeWindow != null) {
            this.cancelled = true;
        } else {
            releaseAll();
        }
    }

    /**
     * Each resource is closed in its own try/finally, so a failure still nulls that field and the
     * remaining resources are released. decoderThread is asked to quit after its queued messages,
     * but its field is kept.
     */
    private void releaseAll() {
        releaseFrameGrabber();
        activeWindow = null;

        try {
            if (codec != null) {
                codec.flush();
                codec.stop();
                codec.release();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            codec = null;
        }

        try {
            if (extractor != null) {
                extractor.release();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            extractor = null;
        }

        try {
            if (imageReader != null) {
                imageReader.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            imageReader = null;
        }

        if (decoderThread != null) {
            decoderThread.quitSafely();
        }
    }

    private void releaseFrameGrabber() {
        try {
            if (fallbackGrabber != null) {
                fallbackGrabber.release();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            fallbackGrabber = null;
        }
    }

    private void cacheFrames(final Map<Long, Bitmap> frameMap) {
        // Stores each frame under the rounded key from cacheKey(false, ...), the same rounding
        // findFrame uses.
        if (frameMap == null || bitmapCache == null) {
            return;
        }

        for (Map.Entry<Long, Bitmap> entry : frameMap.entrySet()) {
            String key = cacheKey(false, entry.getKey());
            bitmapCache.putBitmap(key, entry.getValue());
        }
    }

    private void cacheFrame(final TimeWindow window, final MediaCodec.BufferInfo bufferInfo, final Bitmap bitmap) {
        // Runs only for exact-mode windows outside cache mode, the same condition under which
        // loadCachedBitmap reads.
        if (!TimeWindow.getStartUs(window) || TimeWindow.getRequestUs(window)) {
            return;
        }

        String key = ImageTaskUtils.buildKey(sourcePath, bufferInfo.presentationTimeUs);
        bitmapCache.putBitmap(key, bitmap);

        Logger3.trace(LOG_TAG, StringDecoder2.decode("", "") + key);
    }


    /**
     * Advances the extractor until a sample whose flags equal exactly SAMPLE_FLAG_SYNC lies within
     * 330,000 us of fromUs. It also stops when advance reports no more samples, when a sample is
     * past the window end, or on cancellation.
     */
    private void skipToTime(TimeWindow timeWindow, final long fromUs) {
        while (!cancelled) {
            int flags = extractor.getSampleFlags();
            boolean isKeyframe = flags == MediaExtractor.SAMPLE_FLAG_SYNC;

            long presentationUs = extractor.getSampleTime();
            long diffUs = Math.abs(presentationUs - fromUs);

            if ((isKeyframe && diffUs >= 0 && diffUs <= 330000) || !extractor.advance() || presentationUs > TimeWindow.isExactMode(timeWindow)) {
                break;
            }
        }
    }

    @Override
    public Bitmap getFrameAt(final long timeUs, final boolean exactShot) {
        // A window built here with exactShot true is always valid, so an exact request always
        // reaches decodeFrames.
        TimeWindow window = createWindow(timeUs, exactShot);
        if (!window.isValid()) {
            return null;
        }

        Map<Long, Bitmap> outputMap = null;
        try {
            outputMap = decodeFrames(window);
        } catch (final Throwable t) {
            // Decode failures are printed and reported to the caller as a null frame.
            t.printStackTrace();
        }

        if (outputMap == null || outputMap.isEmpty()) {
            return null;
        }

        // In exact mode, the TreeMap's first value, the lowest key, is returned without caching.
        // Otherwise every frame is cached, and the frame at the rounded request time is returned,
        // or null if none matches.
        if (exactShot) {
            List<Bitmap> bitmaps = new ArrayList<>(outputMap.values());
            return bitmaps.get(0);
        } else {
            cacheFrames(outputMap);
            return findFrame(outputMap, timeUs);
        }
    }

    /**
     * Holds times in microseconds; decodeFrames rewrites start and end in place. The static
     * accessors map as follows: isCacheEnabled gives startUs, isExactMode endUs, getRequestUs
     * cacheEnabled and getStartUs exactMode.
     */
    public static class TimeWindow {

        private long startUs;
        private long endUs;
        private long requestUs;
        private boolean cacheEnabled;
        private final boolean exactMode;

        public TimeWindow(final long startUs, final long endUs, final long requestUs, final boolean exactMode, final boolean cacheEnabled) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.requestUs = requestUs;
            this.cacheEnabled = cacheEnabled;
            this.exactMode = exactMode;
        }

        static long isCacheEnabled(TimeWindow timeWindow) {
            return timeWindow.startUs;
        }
        static long isExactMode(TimeWindow timeWindow) { return timeWindow.endUs; }

        static boolean getRequestUs(TimeWindow timeWindow) {
            return timeWindow.cacheEnabled;
        }
        static boolean getStartUs(TimeWindow timeWindow) { return timeWindow.exactMode; }

        static void setStartUs(TimeWindow timeWindow, long startUs) { timeWindow.startUs = startUs; }
        static void setEndUs(TimeWindow timeWindow, long endUs) { timeWindow.endUs = endUs; }

        public boolean isValid() {
            // Exact-mode windows are always valid; any other window needs non-negative bounds with
            // start strictly before end.
            return exactMode || (startUs >= 0 && endUs >= 0 && startUs < endUs);
        }
    }

}
