/*
 * Single ImageLoader2 for clip thumbnails, bound to the application context with fade-in off. For
 * VideoClip data, the cache key joins the file path and the clip's start time. Decoding loads an
 * image thumbnail or a video frame at that start time. Any other data, or a failed decode, gives
 * the placeholder bitmap. preload fills the cache on the executor without an ImageView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class VideoThumbnailLoader extends ImageLoader2 {
    private static final String logTag11 = StringDecoder2.decode("", "");
    private static VideoThumbnailLoader instance;
    private final Drawable placeholderDrawable;

    private VideoThumbnailLoader() {
        super(AppContextHolder.getAppContext());
        setFadeInEnabled(false);
        this.placeholderDrawable = ResourceCompat.getDrawable(this.context, DrawableIds4.placeholder);
    }

    /**
     * Uses the same disk-then-decode order as a view load, but with no listener and always as a
     * plain BitmapDrawable. An OutOfMemoryError at either step counts as a miss.
     */
    private void loadBitmapToCache(String key, Object data, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = DiskCache2.getInstance(this.context).getFromDisk(key);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            try {
                bitmap = decodeBitmap(data, width, height, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            DiskCache2.getInstance(this.context).put(key, new BitmapDrawable(this.resources, bitmap));
            Logger3.log(logTag11, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Null when the placeholder is not a usable BitmapDrawable, so decodeBitmap can still return
     * null.
     */
    private Bitmap getPlaceholderBitmap() {
        if (BitmapUtils.isUsable(this.placeholderDrawable)) {
            return ((BitmapDrawable) this.placeholderDrawable).getBitmap();
        }
        return null;
    }

    /**
     * Created on first call and kept in the static field after that.
     */
    public static VideoThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new VideoThumbnailLoader();
        }
        return instance;
    }

    private String buildCacheKey(VideoClip fileInfo) {
        return fileInfo.getFileInfo().getPath() + StringDecoder2.decode("", "") + fileInfo.getStartTime();
    }

    /**
     * Returns at once on a memory hit. The key comes from toKey, so it matches the one loadImage
     * uses for the same data.
     */
    public void preload(Object data, int width, int height) {
        String key = toKey(data);
        if (DiskCache2.getInstance(this.context).getFromMemory(key) != null) {
            return;
        }
        Logger3.log(logTag11, StringDecoder2.decode("", ""));
        VideoThumbnailLoader loader = this;
        getExecutor().execute(() -> loader.loadBitmapToCache(key, data, width, height));
    }

    @Override
    protected String toKey(Object data) {
        if (data instanceof VideoClip) {
            return buildCacheKey((VideoClip) data);
        }
        return super.toKey(data);
    }

    @Override
    protected Bitmap decodeBitmap(Object data, int width, int height, LoadListener2 loadListener) {
        Bitmap bitmap = null;
        if (!(data instanceof VideoClip)) {
            return getPlaceholderBitmap();
        }
        VideoClip fileInfo = (VideoClip) data;
        if (fileInfo.isImage()) {
            bitmap = MediaThumbnailHelper.loadThumbnail(this.context, data, width, height);
        } else {
            String path = fileInfo.getFileInfo().getPath();
            long startTime = fileInfo.getStartTime();
            bitmap = MediaThumbnailHelper.getImageThumbnail(path, startTime, width, height, false);
        }
        return bitmap == null ? getPlaceholderBitmap() : bitmap;
    }
}
