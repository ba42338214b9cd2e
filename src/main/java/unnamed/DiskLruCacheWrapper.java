/*
 * Stores files on disk under keys turned into safe names, through one process-wide DiskLruCache
 * that is opened on first use. Reads and removals go straight to the cache. Writes take a per-key
 * lock, let the caller fill the entry's file, and commit it only when the caller reports success.
 * IOExceptions are swallowed, so a failed read returns null and a failed write or removal simply
 * returns.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Class providing access to a {@link DiskLruCache}
 */
public class DiskLruCacheWrapper implements FileCache {

    private static final String TAG = "DiskLruCacheWrapper";

    private final SafeKeyGenerator safeKeyGenerator;
    private final File directory;
    private final int maxSize;
    private static DiskLruCacheWrapper instance;
    private final KeyLocker keyLocker = new KeyLocker();
    private DiskLruCache diskLruCache;


    /**
     * Get a FileCache instance or create it.
     */
    public static synchronized FileCache getInstance(File directory, int maxSizeBytes) {
        if (instance == null) {
            instance = new DiskLruCacheWrapper(directory, maxSizeBytes);
        }
        return instance;
    }

    protected DiskLruCacheWrapper(File directory, int maxSizeBytes) {
        this.directory = directory;
        this.maxSize = maxSizeBytes;
        this.safeKeyGenerator = new SafeKeyGenerator();
    }

    /**
     * Opens the cache lazily with one value per entry, which is why files are read at index 0.
     * Synchronized so that concurrent first callers share a single open cache.
     */
    private synchronized DiskLruCache getDiskCache() throws IOException {
        if (diskLruCache == null) {
            diskLruCache = DiskLruCache.open(directory, 1, 1, maxSize);
        }
        return diskLruCache;
    }

    @Override
    public File getFile(DigestUpdater key) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        File result = null;
        try {
            DiskLruCache.CacheValue value = getDiskCache().get(safeKey);
            // A null value means the key is absent, and the result stays null.
            if (value != null) {
                result = value.getFile(0);
            }
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        }
        return result;
    }

    @Override
    public void fetchFile(DigestUpdater key, FileCache.FileAcceptor acceptor) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        // Taken before editing so that two writers of the same key run one after the other.
        keyLocker.acquire(key);
        try {
            DiskLruCache.CacheEditor editor = getDiskCache().edit(safeKey);
            // A null editor skips the write without calling the acceptor.
            if (editor != null) {
                try {
                    File file = editor.getFile(0);
                    if (acceptor.accept(file)) {
                        editor.commit();
                    }
                } finally {
                    // Discards the entry's new file when the acceptor returned false or threw, so
                    // a half-written file is never committed.
                    editor.abortUnlessCommitted();
                }
            }
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        } finally {
            // Released in finally so that an exception does not leave the key locked.
            keyLocker.release(key);
        }
    }

    @Override
    public void removeFile(DigestUpdater key) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        try {
            getDiskCache().remove(safeKey);
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        }
    }
}
