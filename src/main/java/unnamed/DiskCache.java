/*
 * Wraps an LruDiskCache that is opened asynchronously. open returns at once, the actual open runs
 * on the IO scheduler, and the result is stored on the main thread once it is ready. Until then,
 * and for good if opening fails (the error is only logged), edit and get return null and close and
 * flush do nothing, so callers must handle null. Every access to the cache field goes through one
 * lock, so the background assignment and the caller threads see the same reference.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class DiskCache {
    private LruDiskCache cache;
    private final String TAG = StringDecoder2.decode("", "");
    private final Object lock = new Object();

    private DiskCache() {
    }

    /**
     * Returns this before the open completes; the cache field stays null until onCacheOpened runs.
     */
    private DiskCache openInBackground(String path, int appVersion, int valueCount, long maxSize) {
        TaskChain.fromCallable(() -> {
            return openCache(path, appVersion, valueCount, maxSize);
        }).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(
                opened -> onCacheOpened(opened), e -> onCacheOpenError(e));
        return this;
    }

    private static LruDiskCache openCache(String path, int appVersion, int valueCount, long maxSize) throws IOException {
        return LruDiskCache.open(new File(path), appVersion, valueCount, maxSize);
    }

    /**
     * Runs on the main thread because of observeOn; the lock makes the new reference visible to
     * other threads.
     */
    private void onCacheOpened(LruDiskCache cache) {
        synchronized (lock) {
            this.cache = cache;
        }
        Logger3.info(TAG, StringDecoder2.decode("", ""));
    }

    private void onCacheOpenError(Throwable th) {
        Logger3.error(TAG, StringDecoder2.decode("", ""), th);
    }

    public static DiskCache open(String path, int appVersion, int valueCount, long maxSize) {
        return new DiskCache().openInBackground(path, appVersion, valueCount, maxSize);
    }

    public void close() throws IOException {
        synchronized (lock) {
            LruDiskCache cache = this.cache;
            if (cache != null) {
                cache.close();
            }
        }
    }

    public LruDiskCache.Editor edit(String key) throws IOException {
        LruDiskCache.Editor editor;
        // The cache call runs while lock is held, so edit, get, flush and close through this
        // wrapper never overlap.
        synchronized (lock) {
            LruDiskCache cache = this.cache;
            if (cache == null) {
                return null;
            }
            editor = cache.edit(key);
        }
        return editor;
    }

    public void flush() throws IOException {
        synchronized (lock) {
            LruDiskCache cache = this.cache;
            if (cache != null) {
                cache.flush();
            }
        }
    }

    public LruDiskCache.Snapshot get(String key) throws IOException {
        LruDiskCache.Snapshot snapshot;
        synchronized (lock) {
            LruDiskCache cache = this.cache;
            if (cache == null) {
                return null;
            }
            snapshot = cache.get(key);
        }
        return snapshot;
    }

    /**
     * Reports false while the cache is not yet open or failed to open, since there is then no
     * cache that could be closed.
     */
    public boolean isClosed() {
        synchronized (lock) {
            LruDiskCache cache = this.cache;
            if (cache != null) {
                return cache.isClosed();
            }
            return false;
        }
    }
}
