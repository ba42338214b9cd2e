/*
 * Decodes all of a sticker's frame images on the first size or frame request and keeps them until
 * release. The frame returned advances every 100 000 time units past the sticker's timeline start
 * and loops back to the first. The size comes from the first frame that decoded and stays cached,
 * even across release.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The frames of an image sticker (one image, or the frames of an animated one), decoded from their
 * paths; the frame shown follows the sticker's time on the timeline.
 */
public class BitmapSource {
    private static final long FRAME_DURATION_US = 100_000L;
    private final Context context;
    private final ImageSticker sticker;
    private final List<String> paths;
    private final List<Bitmap> frames = new ArrayList<>();
    private Dimensions size;

    BitmapSource(Context context, ImageSticker sticker, List<String> paths) {
        this.context = context;
        this.sticker = sticker;
        // The paths are copied, so later changes to the caller's list don't change the frames.
        this.paths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        try {
            // A path starting with a content, resource or file scheme opens through the content
            // resolver, and any other path is read as a plain file path.
            if (path.startsWith(ContentResolver.SCHEME_CONTENT) || path.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    || path.startsWith(ContentResolver.SCHEME_FILE)) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                    return in == null ? null : BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            Logger3.error(getClass().getSimpleName(), String.valueOf(path), e);
            return null;
        }
    }

    private void ensureFrames() {
        // Frames are decoded only once, and paths that fail are skipped, so there may be fewer
        // frames than paths. If none decode, the list stays empty and every later call tries all
        // of them again.
        if (!frames.isEmpty() || paths.isEmpty()) {
            return;
        }
        for (String path : paths) {
            Bitmap bitmap = decode(path);
            if (bitmap != null) {
                frames.add(bitmap);
            }
        }
    }

    /** The size of the sticker's image, or null when it can't be read. */
    public Dimensions getSize() {
        if (size == null) {
            ensureFrames();
            if (!frames.isEmpty()) {
                size = new Dimensions(frames.get(0).getWidth(), frames.get(0).getHeight());
            }
        }
        return size;
    }

    /** The frame for the sticker's current time. */
    public Bitmap getBitmap() {
        ensureFrames();
        if (frames.isEmpty()) {
            return null;
        }
        long elapsed = Math.max(0L, sticker.time - sticker.getTimelineStart());
        // For example, with 3 frames an elapsed 250 000 gives step 2 and frame 2, while 350 000
        // gives step 3, which wraps to frame 0. Times before the timeline start count as 0.
        int index = (int) ((elapsed / FRAME_DURATION_US) % frames.size());
        return frames.get(index);
    }

    public void release() {
        for (Bitmap bitmap : frames) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        frames.clear();
    }
}
