/*
 * Two-level bitmap cache keyed by a string: an in-memory LruCache sized in kilobytes, whose
 * evicted bitmaps are recycled, and an optional disk cache that stores compressed bitmaps under a
 * digest of the key. ImageCacheParams is read once at construction. The disk part is opened by
 * initDiskCache, called from init when initDiskCacheOnCreate is set or later by the caller, and
 * put writes to disk only once diskCacheStarting has been cleared; diskCacheLock guards
 * diskLruCache and that flag. Static helpers pick cache directories and measure bitmaps and free
 * space, trying newer platform methods by reflection and falling back on older APIs.
 */
package unnamed;

import android.util.LruCache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片缓存
 */
public class ImageCache {

    private static final String logTag = StringDecoder2.decode("", "");
    /**
     * Default compression for disk entries, copied into each ImageCacheParams.
     */
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private Set<SoftReference<Bitmap>> reusableBitmaps;
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Null until initDiskCache opens it, and again while clearCache reopens it; the methods here
     * read and write it only under diskCacheLock.
     */
    private DiskCache diskLruCache;
    private final Object diskCacheLock = new Object();
    /**
     * Starts true so put skips the disk until initDiskCache runs; clearCache raises it again while
     * it reopens the disk cache.
     */
    private boolean diskCacheStarting = true;
    private ImageCacheParams cacheParams;

    /**
     * Writes each byte as two lowercase hex digits: masking with 0xFF turns negative bytes
     * positive, so -1 becomes "ff", and a single digit such as "a" for 10 is padded to "0a".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 获取图片矩阵大小
     *
     * @param bitmap bitmap
     * @return bitmap size
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getBitmapSize(Bitmap bitmap) {
        // A null bitmap counts as zero bytes.
        if (bitmap == null) return 0;
        // On KitKat and later the allocation size is used, which can exceed the pixel size when a
        // bitmap reuses a larger buffer.
        if (ThumbnailSizer.isAtLeastKitKat()) {
            return bitmap.getAllocationByteCount();
        }

        if (ThumbnailSizer.hasHoneycombMr1()) {
            try {
                // On Honeycomb MR1 and later, a Bitmap method looked up by a decoded name is
                // invoked reflectively; any failure falls through to the row-based estimate.
                Method m = Bitmap.class.getMethod(StringDecoder2.decode("", ""));
                if (m != null) {
                    return (Integer) m.invoke(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Oldest fallback: bytes per row times rows, e.g. 4,000 × 1,000 = 4,000,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 获取disk缓存路径
     *
     * @param context    context
     * @param uniqueName name
     * @return DiskCacheDir
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {

        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        String cachePath = null;
        try {
            // The internal cache dir is chosen when the storage state differs from the decoded
            // value and storage is removable, or when there is no external cache dir; otherwise
            // the external one is used.
            if (!StringDecoder2.decode("", "").equals(Environment.getExternalStorageState()) && isExternalStorageRemovable() || getExternalCacheDir(context) == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = getExternalCacheDir(context).getPath();
            }
            // These log calls sit inside the try, so if one throws, the exception is printed and
            // cachePath keeps the value already chosen.
            Logger3.log(logTag, StringDecoder2.decode("", "") + getExternalCacheDir(context).getPath());
            Logger3.log(logTag, StringDecoder2.decode("", "") + context.getCacheDir().getPath());
            Logger3.log(logTag, StringDecoder2.decode("", "") + cachePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty path, which happens when an exception came before any choice, yields
        // null rather than a File.
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        }
        return new File(cachePath, uniqueName);
    }

    /**
     * 获取外部缓存目录
     *
     * @return File
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context context) {

        // On Froyo and later, a Context method looked up by a decoded name is invoked
        // reflectively; a null result gets the same hand-built path as the fallback below.
        if (ThumbnailSizer.hasFroyo()) {
            try {
                Method m = Context.class.getMethod(StringDecoder2.decode("", ""));
                if (m != null) {
                    File f = (File) m.invoke(context);
                    if (f == null) {
                        String cacheDir = StringDecoder2.decode("", "") + context.getPackageName() + StringDecoder2.decode("", "");
                        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
                    }
                    return f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fallback path: the external storage root followed by a decoded prefix, the package name
        // and a decoded suffix.
        String cacheDir = StringDecoder2.decode("", "") + context.getPackageName() + StringDecoder2.decode("", "");
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }


    /**
     * 检查外部存储是否可移除
     *
     * @return boolean
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        if (ThumbnailSizer.hasGingerbread()) {
            try {
                Method m = Environment.class.getMethod(StringDecoder2.decode("", ""));
                if (m != null) {
                    // A null result fails on unboxing inside the try, so it is caught and ends in
                    // the same true as any other failure.
                    Boolean isRem = (Boolean) m.invoke(null);
                    return isRem;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Older platforms and every failure treat storage as removable.
        return true;
    }

    /**
     * 创建实例
     *
     * @param cacheParams args
     * @return new ImageCache(cacheParams)
     */
    public static ImageCache newInstance(ImageCacheParams cacheParams) {
        return new ImageCache(cacheParams);
    }

    /**
     * Created lazily by getCache; the synchronized getter keeps it to one instance.
     */
    private static ImageCache sharedCache;

    /** The app's shared memory cache of bitmaps (screenshots handed between screens); no disk part. */
    public static synchronized ImageCache getCache() {
        if (sharedCache == null) {
            ImageCacheParams params = new ImageCacheParams(AppContext.get(), "shared");
            // With the disk part disabled, initDiskCache never opens a disk cache, so put stores
            // to memory only.
            params.diskCacheEnabled = false;
            // The argument is a byte count despite the method name: 32 × 1024 × 1024 becomes a
            // memCacheSize of 32,768 kilobyte units.
            params.setMemCacheSizePercent(32 * 1024 * 1024);
            sharedCache = newInstance(params);
        }
        return sharedCache;
    }

    /**
     * 可使用空间查询
     *
     * @param path File
     * @return long
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getUsableSpace(File path) {
        // On Gingerbread and later, a File method looked up by a decoded name is invoked
        // reflectively; a failure returns 0 instead of trying StatFs.
        if (ThumbnailSizer.hasGingerbread()) {
            try {
                Method m = File.class.getMethod(StringDecoder2.decode("", ""));
                if (m != null) {
                    Long result = (Long) m.invoke(path);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }

        try {
            final StatFs stats = new StatFs(path.getPath());
            // Both factors are widened to long before the multiply, since e.g. 4,096-byte blocks ×
            // 1,000,000 free blocks = 4,096,000,000, which overflows int.
            return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A path StatFs rejects counts as no free space.
            return 0;
        }
    }

    /**
     * Digests the key's bytes in the platform default charset, using an algorithm named by a
     * decoded string, and hex-encodes the result so disk entry names are hex digits; if that
     * algorithm is unavailable, the decimal String hashCode is used instead.
     */
    public static String hashKeyForDisk(String uri) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance(StringDecoder2.decode("", ""));
            mDigest.update(uri.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(uri.hashCode());
        }
        return cacheKey;
    }

    /**
     * 构造方法
     *
     * @param cacheParams args
     */
    private ImageCache(ImageCacheParams cacheParams) {
        init(cacheParams);
    }


    /**
     * 初始化缓存
     *
     * @param cacheParams args
     */
    private void init(ImageCacheParams cacheParams) {
        //设置缓存Args
        this.cacheParams = cacheParams;
        //内存缓存调用
        if (this.cacheParams.memoryCacheEnabled) {
            // 高版本Android 创建软引用Bitmap集合
            if (ThumbnailSizer.hasHoneycomb()) {
                // Created only here, so it stays null when memory caching is off or the platform
                // is older than Honeycomb.
                reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
            }

            // 创建内存缓存
            memoryCache = new LruCache<String, Bitmap>(this.cacheParams.memCacheSize) {

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

                    // Only entries dropped for size, including those removed by evictAll in
                    // clearCache, are recycled; replacement through put or explicit removal does
                    // not recycle. A caller still holding an evicted bitmap then holds a recycled
                    // one.
                    if (evicted && oldValue != null && !oldValue.isRecycled()) {
                        oldValue.recycle();
                    }

                }

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // 注意 单位是 Kb
                    final int bitmapSize = getBitmapSize(bitmap) / 1024;
                    // Weights are in kilobytes to match memCacheSize: a 4,000,000-byte bitmap
                    // weighs 3,906. Anything under 1,024 bytes rounds to 0 and is counted as 1, so
                    // each entry takes up room.
                    return bitmapSize == 0 ? 1 : bitmapSize;
                }
            };
        }

        // 硬盘文档加载
        if (this.cacheParams.initDiskCacheOnCreate) {
            // Otherwise the disk cache stays closed, and put stays memory-only, until
            // initDiskCache is called.
            initDiskCache();
        }
    }

    /**
     * 添加 Bitmap 到缓存
     *
     * @param data   这里为String型的Uri
     * @param bitmap 图片的Bitmap值
     */
    public void put(String data, Bitmap bitmap) {
        // Null keys or bitmaps are ignored.
        if (data == null || bitmap == null) {
            return;
        }

        // 添加到内存
        if (memoryCache != null && memoryCache.get(data) == null) {
            // An existing memory entry is kept rather than replaced, so the first bitmap stored
            // for a key stays in memory.
            memoryCache.put(data, bitmap);
        }

        // Skips the disk until initDiskCache has run.
        if (diskCacheStarting) {
            return;
        }

        // 添加到磁盘
        synchronized (diskCacheLock) {
            if (diskLruCache != null) {
                final String key = hashKeyForDisk(data);
                OutputStream out = null;
                try {
                    LruDiskCache.Snapshot snapshot = diskLruCache.get(key);
                    // Only a missing entry is written, as value index 0; for an existing entry the
                    // stream is just opened and closed.
                    if (snapshot == null) {
                        final LruDiskCache.Editor editor = diskLruCache.edit(key);
                        if (editor != null) {
                            out = editor.newStream(0);
                            // The bitmap is compressed with the configured format and quality
                            // straight into the editor's stream before the commit.
                            bitmap.compress(cacheParams.compressFormat, cacheParams.compressQuality, out);
                            editor.commit();
                            out.close();
                        }
                    } else {
                        snapshot.getStream(0).close();
                    }
                } catch (IOException e) {
                    // Failures are only logged; put returns normally and the memory entry remains.
                    Logger3.log(logTag, StringDecoder2.decode("", "") + e);
                } catch (Exception e) {
                    Logger3.log(logTag, StringDecoder2.decode("", "") + e);
                } finally {
                    // Closes the stream when an exception skipped the close above.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        if (memoryCache != null) {
            // evictAll passes every entry through entryRemoved as evicted, so all bitmaps in
            // memory are recycled.
            memoryCache.evictAll();
        }

        synchronized (diskCacheLock) {
            // While the flag is up, put returns before it reaches the disk.
            diskCacheStarting = true;
            try {
                // Only an open disk cache is closed and reopened through initDiskCache; Java
                // monitors are reentrant, so that nested synchronized call on the same lock is
                // allowed.
                if (diskLruCache != null && !diskLruCache.isClosed()) {
                    diskLruCache.close();
                    diskLruCache = null;
                    initDiskCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.log(logTag, StringDecoder2.decode("", "") + e);
            } finally {
                // Cleared even when reopening fails or no disk cache existed.
                diskCacheStarting = false;
            }
        }
    }

    /**
     * 获取图片缓存
     *
     * @param data 图片uri
     * @return Bitmap
     */
    public Bitmap get(String data) {
        // Looks only in memory; the disk cache is never read here, and null is returned when
        // memory caching is off or the key is absent.
        return memoryCache != null ? memoryCache.get(data) : null;
    }


    /**
     * 初始化缓存
     */
    public void initDiskCache() {
        // Set up disk cache
        synchronized (diskCacheLock) {
            // Does nothing if a disk cache is already open.
            if (diskLruCache == null || diskLruCache.isClosed()) {
                File diskCacheDir = cacheParams.diskCacheDir;
                // No disk cache opens when disk caching is off or no directory was found; a
                // missing directory is created first.
                if (cacheParams.diskCacheEnabled && diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    // Free space must exceed the configured disk size, 100 MB by default.
                    if (getUsableSpace(diskCacheDir) > cacheParams.diskCacheSize) {
                        // Free space already exceeds diskCacheSize at this point, so the 5 MB cap
                        // applies only when diskCacheSize was set below 20 MB and the path starts
                        // with the decoded prefix.
                        if (diskCacheDir.getAbsolutePath().startsWith(StringDecoder2.decode("", "")) && getUsableSpace(diskCacheDir) < 20*1024*1024){
                            // 可用空间不足20M时 最高缓存空间给5M
                            cacheParams.diskCacheSize = 5*1024*1024;
                        }
                        diskLruCache = DataSourceCache.getInstance().getOrCreate(diskCacheDir.getAbsolutePath(), 1, 1, cacheParams.diskCacheSize);
                    } else {
                        Logger3.warn(logTag, StringDecoder2.decode("", "") + diskCacheDir);
                    }
                }
            }
            // Runs whether or not a cache opened, letting put proceed afterwards; notifyAll wakes
            // any thread waiting on the lock.
            diskCacheStarting = false;
            diskCacheLock.notifyAll();
        }
    }

    /**
     * 缓存init参数
     */
    public static class ImageCacheParams {
        /**缓存路径*/
        public File diskCacheDir;
        /**缓存位图大小*/
        public int memCacheSize = 5 * 1024 ;
        /**diskCache允许使用最大值*/
        public int diskCacheSize = 100 * 1024 * 1024;
        /**compressFormat*/
        public Bitmap.CompressFormat compressFormat = COMPRESS_FORMAT;
        /**压缩质量*/
        public int compressQuality = 70;
        /**是否允许内存缓存*/
        public boolean memoryCacheEnabled = true;
        /**是否允许硬盘缓存*/
        public boolean diskCacheEnabled = true;
        /**是否在创建时初始化硬盘缓存*/
        public boolean initDiskCacheOnCreate = false;

        /**
         * 创建init参数
         *
         * @param context    context
         * @param uniqueName param
         */
        public ImageCacheParams(Context context, String uniqueName) {
            // The directory may be null, in which case initDiskCache opens no disk cache.
            diskCacheDir = ImageCache.getDiskCacheDir(context, uniqueName);
        }

        /**
         * 设置内存缓存大小，小于等于0时使用10M
         *
         * @param percent 字节数
         */
        public void setMemCacheSizePercent(int percent) {
            // The argument is a byte count despite its name; zero or negative means 10 MB.
            if (percent <= 0) {
                percent = 10 * 1024 * 1024;
            }
            // Stored in kilobytes to match sizeOf: 10 × 1024 × 1024 gives 10,240.
            memCacheSize = percent / 1024;
        }
    }
}
