/*
 * Two-level lookup: get checks the LruCache first and, on a miss, decodes the key's file and puts
 * the result back in memory; put writes to both levels. File names are MD5 hashes of the keys. The
 * disk limit is applied only when flush or flushDisk runs trimDisk, not on each write.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The thumbnail cache of the editor's image loaders: decoded drawables in memory (an eighth of the
 * heap) and their bitmaps as JPEG files in the app's cache directory.
 */
public class DiskCache2 {
    private static final String DIR_NAME = "thumbs";
    /**
     * 50 MiB, the size trimDisk cuts the directory down to.
     */
    private static final long DISK_SIZE = 50L * 1024L * 1024L;
    private static DiskCache2 instance;

    /** A cache directory and the room it may take. */
    public static class Entry {
        public File dir;
        public long size;

        public Entry(File dir, long size) {
            this.dir = dir;
            this.size = size;
        }
    }

    private final LruCache<String, BitmapDrawable> memory;
    private final File dir;

    private DiskCache2(Context context) {
        // The size is counted in kilobytes: a 256 MB heap gives 32768 KB, and the size is never
        // below 1024 KB.
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024L / 8L);
        memory = new LruCache<String, BitmapDrawable>(Math.max(kb, 1024)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // Counted in kilobytes to match the max size, with a floor of 1 so even a tiny
                // bitmap counts.
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        dir = new File(context.getCacheDir(), DIR_NAME);
    }

    public static synchronized DiskCache2 getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the shared instance does not
            // hold an activity.
            instance = new DiskCache2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** A cache of its own (not the shared one). */
    public static DiskCache2 create(Context context) {
        // It has its own memory part but uses the same thumbs directory, so its files are shared
        // with the singleton.
        return new DiskCache2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public BitmapDrawable getFromMemory(String key) {
        return key == null ? null : memory.get(key);
    }

    /** From memory, else from disk. */
    public BitmapDrawable get(String key) {
        BitmapDrawable drawable = getFromMemory(key);
        if (drawable == null) {
            Bitmap bitmap = getFromDisk(key);
            if (bitmap != null) {
                // Wrapped with the resources of AppContext.get(), not those of the context the
                // cache was made with.
                drawable = new BitmapDrawable(AppContext.get().getResources(), bitmap);
                memory.put(key, drawable);
            }
        }
        return drawable;
    }

    public BitmapDrawable getBitmapDrawable(String key) {
        return get(key);
    }

    public synchronized Bitmap getFromDisk(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        // Also null when the file exists but BitmapFactory cannot decode it.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void put(String key, BitmapDrawable drawable) {
        if (key == null || drawable == null || drawable.getBitmap() == null) {
            return;
        }
        memory.put(key, drawable);
        writeToDisk(key, drawable.getBitmap());
    }

    private synchronized void writeToDisk(String key, Bitmap bitmap) {
        File file = fileFor(key);
        // An existing file is kept, so a later put under the same key updates memory only. The
        // write is also skipped for a recycled bitmap or when the directory cannot be created.
        if (file.exists() || bitmap.isRecycled() || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 85 stores no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            // A partly written file is deleted so it is not read back later.
            file.delete();
        }
    }

    /** Empties memory and disk. */
    public synchronized void clear() {
        memory.evictAll();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Files are written as they come: nothing is held back. */
    public void flush() {
        trimDisk();
    }

    public void flushDisk() {
        trimDisk();
    }

    public void close() {
        memory.evictAll();
    }

    /** Gives back the memory part (low memory). */
    public void trim() {
        memory.evictAll();
    }

    /** Deletes the oldest files while the directory is over its size. */
    private synchronized void trimDisk() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest files go first. If the oldest file is 30 MB and two newer ones make 30 MB more,
        // deleting it alone brings 60 MB down to 30 MB.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > DISK_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        return new File(dir, hash(key));
    }

    private static String hash(String key) {
        try {
            // getBytes uses the platform default charset, and the 16-byte digest becomes 32 hex
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // A Byte is formatted as unsigned, so -1 becomes "ff" rather than a longer string.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the key's hashCode as decimal text, which may start with a
            // minus sign.
            return String.valueOf(key.hashCode());
        }
    }
}
