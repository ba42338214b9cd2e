package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Provides page bitmaps for an ImageSticker, loading missing pages on a background executor.
 */
public class PageBitmapProvider extends BitmapSource {
    private ThumbnailLoader thumbLoader;
    private Bitmap placeholder;

    private ThreadPoolExecutor executor= CacheRegistry.getInstance().getExecutor();
    private Map<String, Future<Bitmap>> pendingLoads=CacheRegistry.getInstance().getPendingLoads();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageCache cache;
    public PageBitmapProvider(Context context, ImageSticker sticker) {
        super(context, sticker);
        thumbLoader = ThumbnailLoader.create(context);
        this.placeholder = loadThumbnail(0);
        this.cache=CacheRegistry.getInstance().getImageCache(context);
    }

    /**
     * Gets canvas size from bitmap size.
     * @return Size2
     */
    @Override
    public Size2 getSize() {
        if (sticker == null || TextUtils.isEmpty(sticker.getImagePath())) {
            return null;
        }
        return BitmapUtils.getPathImageSize(context, sticker.getImagePath());
    }

    /**
     * Gets current bitmap.
     * @return Bitmap
     */
    @Override
    public Bitmap getBitmap() {
        long time = sticker.getCurrentTime();
        long duration = Math.max(time, sticker.getDuration());
        int index = getPageIndex(time, duration);
        if (Math.abs(time - duration) > 10 * 1000) {
            sticker.setReady(false);
        }
        // Load current bitmap
        Bitmap bitmap = loadCurrentBitmap(index);
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            scheduleLoad(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    Bitmap bitmap = loadBitmapFor(PageBitmapProvider.this, index);
                    storeBitmapFor(PageBitmapProvider.this, bitmap, index);
                    return bitmap;
                }
            }, 150, sticker.getImagePath());
            bitmap = getFallbackBitmap(index);
        }
        return bitmap;
    }

    static void storeBitmapFor(PageBitmapProvider onePageBitmapProvider, Bitmap bitmap, int index) {
        onePageBitmapProvider.storeBitmap(bitmap, index);
    }

    static Bitmap loadBitmapFor(PageBitmapProvider onePageBitmapProvider, int index) {
        return onePageBitmapProvider.loadThumbnail(index);
    }

    /**
     * Stores loaded bitmap to cache.
     * @param bitmap Bitmap
     * @param index int
     * @return void
     */
    private void storeBitmap(Bitmap bitmap, int index) {
        String key = getPageKey(index);
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /**
     * Schedules background task for bitmap load.
     * @param callable Callable<Bitmap>
     * @param delayMillis long
     * @param key String
     * @return void
     */
    @SuppressWarnings("unchecked")
    private void scheduleLoad(Callable<Bitmap> callable, long delayMillis, String key) {
        Future<Bitmap> future = pendingLoads.get(key);
        final Future<?>[] scheduledFuture = { future };
        try {
            if (future != null) {
                if (future.isDone() || future.isCancelled()) {
                    pendingLoads.remove(key);
                    if(!future.isCancelled()) {
                        future.cancel(true);
                    }
                    future = executor.submit(callable);
                    pendingLoads.put(key, future);
                    scheduledFuture[0] = future;
                }
            } else {
                future = executor.submit(callable);
                pendingLoads.put(key, future);
                scheduledFuture[0] = future;
            }
            mainHandler.postDelayed(() -> {
                cancelFuture(scheduledFuture[0]);
            }, delayMillis);
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads bitmap for current page.
     * @param index int
     * @return Bitmap
     */
    private Bitmap loadCurrentBitmap(int index) {
        Bitmap bitmap;
        if (sticker.isSingleImage()) {
            String path = sticker.getImagePath();
            BitmapDrawable bd = thumbLoader.loadDrawable(path, 500, 500);
            bitmap = (bd != null) ? bd.getBitmap() : null;
        } else {
            String key = sticker.getImagePaths().get(index);
            bitmap = cache.get(key);
        }
        return bitmap;
    }

    /**
     * Returns cached bitmap by key.
     * @param index int
     * @return Bitmap
     */
    private Bitmap getCachedBitmap(int index) {
        String key = getPageKey(index);
        return cache.get(key);
    }

    /**
     * Gets count of pages.
     * @return int
     */
    public int getPageCount() {
        return sticker.getImagePaths().size();
    }

    /**
     * Gets page index by time.
     * @param time long
     * @param duration long
     * @return int
     */
    protected int getPageIndex(long time, long duration) {
        int pageCount = getPageCount();
        int index = computeIndex(time, duration, getFrameIntervalMs(), pageCount);
        if (index < 0 || index >= pageCount) {
            index = 0;
        }
        return index;
    }

    /**
     * Gets the frame interval in microseconds.
     * @return long
     */
    private long getFrameIntervalMs() {
        return (long) (1000000 / sticker.getRatio());
    }

    /**
     * Gets page key.
     * @param index int
     * @return String
     */
    private String getPageKey(int index) {
        List<String> pagePaths = sticker.getImagePaths();
        String key = pagePaths.get(0);
        for (int i = 0; i < pagePaths.size(); i++) {
            if (index == i) {
                key = pagePaths.get(i);
            }
        }
        return key;
    }

    /**
     * Gets fallback bitmap.
     * @param index int
     * @return Bitmap
     */
    private Bitmap getFallbackBitmap(int index) {
        Bitmap bitmap = getCachedBitmap(index - 1);
        if (bitmap == null) {
            bitmap = getCachedBitmap(index - 2);
        }
        if (bitmap == null) {
            bitmap = placeholder;
        }
        return bitmap;
    }

    /**
     * Cancels future if not done.
     * @param future
     * @return void
     */
    @SuppressWarnings("unchecked")
    private static void cancelFuture(Future future) {
        if (!future.isCancelled() && !future.isDone()) {
            future.cancel(true);
        }
    }

    /**
     * Loads thumbnail bitmap for page.
     *
     * @param index int
     * @return Bitmap
     */
    private Bitmap loadThumbnail(int index) {
        String key = getPageKey(index);
        BitmapDrawable bd = thumbLoader.loadDrawable(key, 500, 500);
        return (bd == null) ? null : bd.getBitmap();
    }

    /**
     * Release provider resource.
     * @return void
     */
    @Override
    public void release() {
    }

}
