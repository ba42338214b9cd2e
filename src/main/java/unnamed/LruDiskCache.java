/*
 * Keeps an in-memory index from key to total byte size, in access order, plus a running total; the
 * index is rebuilt from the files' modification times on open. Reads hand out open streams on all
 * value files of a key; writes go to ".tmp" files through an Editor, and commit or abort settles
 * them and then evicts least recently used entries until the total fits. Index changes happen
 * under the cache's lock. After close, get, edit, remove and flush throw, and completing an edit
 * does nothing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache of files in one directory. Each key holds valueCount values, stored as the
 * files "key.0", "key.1", ...; the least recently used entries are deleted once the total size
 * passes maxSize. An edit writes to temporary files that replace the entry on commit.
 */
public final class LruDiskCache {
    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * accessOrder true: get and put move a key to the end, so iteration starts at the least
     * recently used key, which trimToSize evicts first.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    private long size;
    private boolean closed;

    private LruDiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static LruDiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // Zero or negative values are rejected before anything touches the disk.
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        LruDiskCache cache = new LruDiskCache(directory, appVersion, valueCount, maxSize);
        // The index is rebuilt before the cache is returned, so size is right from the first call.
        cache.readEntries();
        return cache;
    }

    /** Rebuilds the index from the files on disk, oldest first. */
    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by modification time inserts older files first, making them the eldest for
        // eviction.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".tmp")) {
                // Leftover temporary files from edits that were never settled are deleted rather
                // than indexed.
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // A name without a dot, or one starting with a dot, is not a value file and is
            // skipped.
            if (dot <= 0) {
                continue;
            }
            String key = name.substring(0, dot);
            Long old = entries.get(key);
            // Value files of one key add up: "abc.0" of 10 bytes and "abc.1" of 20 give "abc" a
            // size of 30.
            entries.put(key, (old == null ? 0L : old) + file.length());
            size += file.length();
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File tempFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        // This lookup also marks the key as recently used.
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] streams = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                streams[i] = new FileInputStream(valueFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : streams) {
                if (in != null) {
                    in.close();
                }
            }
            return null;
        }
        // The caller now owns the streams and must close the Snapshot.
        return new Snapshot(key, streams);
    }

    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        checkNotClosed();
        Long length = entries.remove(key);
        if (length == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).delete();
        }
        // Subtracts the recorded length, not what the files held when deleted.
        size -= length;
        return true;
    }

    private synchronized void completeEdit(String key, boolean success) {
        if (closed) {
            return;
        }
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            File temp = tempFile(key, i);
            // On commit a written temp file replaces its value; values not rewritten keep their
            // old file, and File.length counts a missing file as 0.
            if (success && temp.exists()) {
                File target = valueFile(key, i);
                target.delete();
                temp.renameTo(target);
                length += target.length();
            } else {
                temp.delete();
                length += valueFile(key, i).length();
            }
        }
        // An aborted edit of a key not in the index leaves no entry behind.
        if (!success && !entries.containsKey(key)) {
            return;
        }
        Long old = entries.put(key, length);
        // Only the change is added: an entry going from 100 to 150 bytes raises size by 50.
        size += length - (old == null ? 0 : old);
        trimToSize();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Example: maxSize 1000, size 1200, eldest entry 300 bytes: that entry goes, size becomes
        // 900 and the loop ends.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            for (int i = 0; i < valueCount; i++) {
                valueFile(eldest.getKey(), i).delete();
            }
            size -= eldest.getValue();
            it.remove();
        }
    }

    public synchronized long size() {
        return size;
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void flush() {
        checkNotClosed();
        trimToSize();
    }

    public synchronized void close() {
        // Only the flag is set; files stay on disk, and temp files of edits completed afterwards
        // are left for the next open to delete.
        closed = true;
    }

    /** Closes the cache and deletes all its files. */
    public void delete() throws IOException {
        // Closing first makes edits that complete during the deletion do nothing.
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        synchronized (this) {
            entries.clear();
            size = 0;
        }
    }

    /** The values of an entry as read when it was fetched. */
    public final class Snapshot implements java.io.Closeable {
        private final String key;
        private final InputStream[] streams;

        private Snapshot(String key, InputStream[] streams) {
            this.key = key;
            this.streams = streams;
        }

        public InputStream getStream(int index) {
            return streams[index];
        }

        public String getKey() {
            return key;
        }

        @Override
        public void close() throws IOException {
            for (InputStream in : streams) {
                // Every stream here is non-null, since get only builds a Snapshot after opening
                // all of them.
                in.close();
            }
        }
    }

    /** Writes the values of an entry; nothing is visible until commit. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newStream(int index) throws IOException {
            // Each call opens a new stream over the temp file, truncating whatever an earlier call
            // wrote for the same index.
            return new FileOutputStream(tempFile(key, index));
        }

        public void commit() {
            completeEdit(key, true);
        }

        public void abort() {
            completeEdit(key, false);
        }
    }
}
