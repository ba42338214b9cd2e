/*
 * Loads a bitmap for a data object on a shared two-thread pool, using this loader's memory cache
 * first. loadImage calls onStart, then either onCacheHit at once or, after the background load,
 * onLoaded or onError posted to the main thread. loadFallback runs only when loadBitmap returns
 * null, and any non-null result is cached under getCacheKey(data).
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures of items off the main thread: from the memory cache when it has them, else through
 * the subclass (loadBitmap, then loadFallback), caching the result under the item's key.
 */
public abstract class BaseImageLoader {
    /**
     * Static, so every loader instance shares these two worker threads and their queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /** Told how a load goes (on the main thread); also chooses the bitmap config. */
    public interface LoadListener2 {
        void onStart();

        void onCacheHit(Object key);

        void onLoaded(Object key, BitmapDrawable drawable);

        void onError(Throwable t);

        Bitmap.Config getConfig();
    }

    protected final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds at most 40 bitmaps whatever
     * their byte size.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(40);

    protected BaseImageLoader(Context context) {
        this.mContext = context.getApplicationContext();
    }

    protected String getCacheKey(Object data) {
        // Keys come from toString, so data with equal text share one entry: Integer 5 and "5" both
        // map to "5".
        return String.valueOf(data);
    }

    protected abstract Bitmap loadBitmap(Object data, int width, int height, LoadListener2 listener);

    protected abstract Bitmap loadFallback(Object data, int width, int height, LoadListener2 listener);

    /** The cached picture of the item, or null. */
    public Bitmap getCached(Object data) {
        return data == null ? null : memoryCache.get(getCacheKey(data));
    }

    public void loadImage(Object data, int width, int height, LoadListener2 listener) {
        if (data == null) {
            // Null data returns with no callback at all, not even onStart.
            return;
        }
        final String key = getCacheKey(data);
        if (listener != null) {
            listener.onStart();
        }
        // onStart and this check run on the caller's thread. A recycled bitmap counts as a miss
        // and is reloaded, replacing the entry. A hit gives the listener only the key, so the
        // bitmap itself comes from getCached.
        Bitmap cached = memoryCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            if (listener != null) {
                listener.onCacheHit(key);
            }
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                Bitmap bitmap = loadBitmap(data, width, height, listener);
                if (bitmap == null) {
                    bitmap = loadFallback(data, width, height, listener);
                }
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                if (listener != null) {
                    mainHandler.post(() -> listener.onLoaded(key,
                            result == null ? null : new BitmapDrawable(mContext.getResources(), result)));
                }
            } catch (Throwable t) {
                // A throw from loadBitmap skips loadFallback and lands here, so nothing is cached
                // and onLoaded is not called.
                if (listener != null) {
                    mainHandler.post(() -> listener.onError(t));
                }
            }
        });
    }
}
