/*
 * Holds video thumbnails in memory, keyed by file path, in one shared instance built from the
 * application context. loadThumbnail first asks the disk cache under the path joined with the
 * modification time. On a miss it generates a square thumbnail asynchronously and stores the
 * result when it arrives. clear empties the memory cache.
 */
package unnamed;

import android.util.LruCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ThumbnailCache {

    private static final String TAG = StringDecoder2.decode("", "");
    public static final ThumbnailCache INSTANCE = new ThumbnailCache(AppContextHolder.getAppContext());

    /**
     * LruCache counts entries unless sizeOf is overridden, so with this capacity entries leave
     * only through clear.
     */
    private LruCache<String, Bitmap> bitmapMemoryCache = new LruCache<>(Integer.MAX_VALUE);
    private DiskCache2 diskCache;
    private PreviewPlayer imageFetcher;
    /**
     * Used as both width and height of generated thumbnails.
     */
    private int thumbnailSize;

    private ThumbnailCache(Context appContext) {
        diskCache = DiskCache2.getInstance(appContext);
        imageFetcher = new PreviewPlayer(appContext);
        thumbnailSize = ThumbnailSizer.getSize(appContext);
    }

    private Bitmap loadBitmap(Context context, String path) {
        // Runs inside the task chain on the I/O scheduler, not on the caller's thread.
        return MediaThumbnailHelper.getVideoThumbnail(context, path, thumbnailSize, thumbnailSize);
    }

    private static void acceptResult(Callback callback) {
          }

    private void cacheBitmap(String path, Bitmap bitmap) {
        if (bitmap != null) {
            bitmapMemoryCache.put(path, bitmap);
        }
    }

    private static void logError(Throwable error) {
        Logger3.error(TAG, StringDecoder2.decode("", ""), error);
    }

    private static void onNoOp() {
          }

    /** Drops the cached clip thumbnails (the editor is closed). */
    public void clear() {
        bitmapMemoryCache.evictAll();
    }

    public void loadThumbnail(final Context context, final String path, long lastModified) {
        Bitmap bitmap = null;
        if (lastModified > 0) {
            // The key is path plus timestamp, so "/v.mp4" with 1700 looks up "/v.mp41700". The
            // disk cache is skipped when lastModified is zero or negative.
            BitmapDrawable bitmapDrawable = diskCache.getBitmapDrawable(path + lastModified);
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
        }

        if (bitmap == null) {
            // The bitmap is produced on IoScheduler, and the success handler runs on
            // MainScheduler, where it stores a non-null result through cacheBitmap.
            TaskChain.fromCallable(
                    () -> loadBitmap(context, path)
            ).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                    .doOnSubscribe(
                            callback -> acceptResult(callback)
                    )
                    .subscribe(
                            bitmap1 -> cacheBitmap(path, bitmap1),
                            error -> logError(error),
                            () -> onNoOp()
                    );
        } else {
            // A disk hit is stored right away, before the method returns.
            bitmapMemoryCache.put(path, bitmap);
        }
    }
}
