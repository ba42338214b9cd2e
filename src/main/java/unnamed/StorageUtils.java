/*
 * Storage helpers built on StatFs. The block getters try the long-returning StatFs methods and
 * fall back to the int ones when those throw, for example when the long methods are missing on old
 * API levels. The megabyte methods multiply block size by block count and return 100 when the
 * query fails or the result is not positive. Byte queries for a path return 0 when the path is
 * missing or invalid. Further helpers build timestamped file names, list writable volume roots and
 * check external storage state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    private static final String label = StringDecoder2.decode("", "");

    @SuppressLint("NewApi")
    public static long getAvailableBlocks(StatFs statFs) {
        try {
            return statFs.getAvailableBlocksLong();
        } catch (Throwable e) {

            e.printStackTrace();
            return statFs.getAvailableBlocks();
        }
    }

    public static float getExternalStorageFreeMb() {
        try {
            File externalStorageFile = Environment.getExternalStorageDirectory();

            StatFs fs = new StatFs(externalStorageFile.getPath());

            // The product is in bytes; it is divided by 1024 as an integer, then by 1024.0F as a
            // float. Example: block size 4096 with 262144 available blocks gives 1073741824 bytes,
            // 1048576 KB, 1024.0 MB.
            float freeMb = getBlockSize(fs) * getAvailableBlocks(fs) / 1024 / 1024.0F;

            // A zero or negative result is replaced by the same 100 returned on failure, so
            // callers cannot tell the two cases apart.
            return freeMb > 0 ? freeMb : 100;


        } catch (VerifyError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Error e) {

            e.printStackTrace();
        }

        return 100;
    }

    public static float getDataStorageFreeMb() {
        try {
            File externalStorageFile = Environment.getDataDirectory();

            StatFs fs = new StatFs(externalStorageFile.getPath());

            float freeMb = getBlockSize(fs) * getAvailableBlocks(fs) / 1024 / 1024.0F;

            return freeMb > 0 ? freeMb : 100;


        } catch (VerifyError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Error e) {

            e.printStackTrace();
        }

        return 100;
    }

    /**
     * 获取指定目录的剩余空间大小
     *
     * @param path 指定目录路径
     * @return 剩余空间
     */
    public static long getFreeBytes(String path) {
        // 指定目录不存在
        if (!FileUtils5.fileExists(path)) {
            // A missing path is logged and reported as 0 bytes free.
            TraceLog.log(StringDecoder2.decode("", "") + path);
            return 0;
        }
        //　统计指定目录剩余空间
        long result = 0;
        try {
            // StatFs throws IllegalArgumentException for a path it cannot query; that case is
            // logged and also yields 0.
            StatFs fs = new StatFs(path);
            result = getBlockSize(fs) * getAvailableBlocks(fs);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            TraceLog.log(StringDecoder2.decode("", "") + path);
            return 0;
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static long getBlockCount(StatFs statFs) {
        try {
            return statFs.getBlockCountLong();
        } catch (Throwable e) {

            e.printStackTrace();
            return statFs.getBlockCount();
        }
    }

    @SuppressLint("NewApi")
    public static long getBlockSize(StatFs statFs) {
        try {
            return statFs.getBlockSizeLong();
        } catch (Throwable e) {

            e.printStackTrace();

            return statFs.getBlockSize();
        }
    }


    public static float getExternalStorageTotalMb() {
        try {
            File externalStorageFile = Environment.getExternalStorageDirectory();

            StatFs fs = new StatFs(externalStorageFile.getPath());

            float totalMb = getBlockSize(fs) * getBlockCount(fs) / 1024 / 1024.0F;

            return totalMb > 0 ? totalMb : 100;


        } catch (VerifyError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Error e) {

            e.printStackTrace();
        }
        return 100;
    }

    public static float getDataStorageTotalMb() {
        try {
            File externalStorageFile = Environment.getDataDirectory();

            StatFs fs = new StatFs(externalStorageFile.getPath());

            float totalMb = getBlockSize(fs) * getBlockCount(fs) / 1024 / 1024.0F;

            return totalMb > 0 ? totalMb : 100;


        } catch (VerifyError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Error e) {

            e.printStackTrace();
        }
        return 100;
    }

    /**
     * 检查容量
     *
     * @param path      判断容量的文件
     * @param atLeastMb 判断目标容量（单位：MB）
     * @return true:容量合适，false:容量不合适
     */
    public static boolean hasEnoughSpace(String path, long atLeastMb) {
        // Free space is floored to whole MB before comparing. Example: 1.9 MB free against
        // atLeastMb 2 gives 1 < 2, so false. A missing path gives 0, which passes only when
        // atLeastMb is 0 or less.
        return getFreeBytes(path) / 1024 / 1024 >= atLeastMb;
    }

    /**
     * 检查外部存储状态
     *
     * @return true:状态匹配或检查出错，false:状态不匹配
     */
    public static boolean isExternalStorageInExpectedState() {

        try {
            // Any exception while reading or comparing the state falls through to true.
            return Environment.getExternalStorageState().equals(StringDecoder2.decode("", ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;

    }

    /** External storage is mounted and writable. */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** prefix + the current date and time in {@code datePattern} + extension. */
    public static String buildFileName(String prefix, String datePattern, String extension) {
        String date;
        try {
            // Locale.US keeps the digits in ASCII whatever the device locale is.
            date = new java.text.SimpleDateFormat(datePattern, java.util.Locale.US).format(new java.util.Date());
        } catch (IllegalArgumentException e) {
            date = "";
        }
        // An invalid pattern, or a pattern that formats to nothing, is replaced by the current
        // epoch milliseconds, so the name always has a time part.
        if (date.isEmpty()) {
            date = String.valueOf(System.currentTimeMillis());
        }
        return prefix + date + extension;
    }

    /** The root folders of the storage volumes the app can write to (primary first). */
    public static java.util.ArrayList<String> getStoragePaths(android.content.Context context) {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        // getExternalFilesDirs can return null entries for volumes that are not available now;
        // those are skipped.
        for (java.io.File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int android = path.indexOf("/Android/");
            // The path is cut just before /Android/ to get the volume root, so
            // /storage/emulated/0/Android/data/pkg/files becomes /storage/emulated/0; a path
            // without that segment is kept whole.
            paths.add(android > 0 ? path.substring(0, android) : path);
        }
        return paths;
    }

    /** Where edited images are saved: the screenshots folder. */
    public static String getOutputDir(android.content.Context context) {
        return Defaults.getScreenshotDirectory(context);
    }

    /** Shared storage can be written now. */
    public static boolean isAvailable() {
        return isExternalStorageMounted();
    }
}
