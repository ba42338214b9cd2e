/*
 * Holds at most one MediaMetadataRetriever at a time. open, or its aliases prepare and
 * setDataSource, releases any earlier retriever, stores the target size and binds the file. Each
 * frame call then fetches a frame and shrinks it to fit that size, and release frees the
 * retriever. Frames asked for before a successful open come back null.
 */
package com.milelia.screenrecorder.ffmpeg;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads frames of a video file as bitmaps of a wanted size (thumbnails, GIF frames), through the
 * platform's MediaMetadataRetriever.
 */
public class ImageUtils {

    private MediaMetadataRetriever retriever;
    private int width;
    private int height;

    /** Opens the file; frames come scaled to fit width x height (0: as they are). 0 when open, -1 if not. */
    public int open(String path, int width, int height, boolean exact) {
        // Releasing first means reopening never leaves the old retriever open.
        release();
        this.width = width;
        this.height = height;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            return 0;
        } catch (Exception e) {
            // A file that cannot be read leaves retriever null, so later frame calls return null.
            release();
            return -1;
        }
    }

    public int prepare(String path, int width, int height, boolean exact) {
        return open(path, width, height, exact);
    }

    public void setDataSource(String path, int width, int height, boolean exact) {
        open(path, width, height, exact);
    }

    /** The frame nearest the time (microseconds), scaled; null if there is none. */
    public Bitmap getFrameAtTime(long timeUs, boolean exact) {
        if (retriever == null) {
            return null;
        }
        // Negative times are clamped to 0, and exact picks the closest frame, otherwise the
        // nearest key frame, which is quicker to decode.
        Bitmap frame = retriever.getFrameAtTime(Math.max(0, timeUs),
                exact ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        return scale(frame);
    }

    public Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, true);
    }

    public Bitmap getFrame(long timeUs, boolean allowPartialDecode) {
        // The flag is inverted: allowing a partial decode asks for the nearest key frame rather
        // than the closest frame.
        return getFrameAtTime(timeUs, !allowPartialDecode);
    }

    private Bitmap scale(Bitmap frame) {
        // Frames are only ever shrunk, so with no target size, or a frame that already fits, the
        // frame comes back unscaled.
        if (frame == null || width <= 0 || height <= 0
                || (frame.getWidth() <= width && frame.getHeight() <= height)) {
            return frame;
        }
        // The smaller ratio keeps the aspect: a 1920x1080 frame fitted into 320x320 gets ratio 1/6
        // and becomes 320x180.
        float ratio = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
        // Each side is at least 1 pixel, because a very thin frame could round to 0 and
        // createScaledBitmap rejects a zero size.
        int w = Math.max(1, Math.round(frame.getWidth() * ratio));
        int h = Math.max(1, Math.round(frame.getHeight() * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(frame, w, h, true);
        // createScaledBitmap may hand back the same bitmap, so the source is recycled only when a
        // new one was made.
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if release threw, so the same retriever is never released twice.
            retriever = null;
        }
    }

    /**
     * Null-tolerant form for cleanup paths.
     */
    public static void release(ImageUtils imageUtils) {
        if (imageUtils != null) {
            imageUtils.release();
        }
    }
}
