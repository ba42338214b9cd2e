/*
 * Reads memory figures from ActivityManager through the app context. Total RAM is mapped to a
 * recording short-side limit and the large heap class to an image decode limit. Without a context
 * or service, the figures read 0 and the fallback branches apply.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/** The device's memory, and the recording resolution it can carry. */
public final class MemoryInfo {
    private MemoryInfo() {
    }

    private static ActivityManager activityManager() {
        Context context = AppContext.get();
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * When no manager is available, the MemoryInfo stays unfilled, so totalMem and availMem are 0.
     */
    private static ActivityManager.MemoryInfo info() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = activityManager();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getTotalMemory() {
        return info().totalMem;
    }

    public static long getAvailableMemory() {
        return info().availMem;
    }

    public static int totalMemoryMb() {
        // Shifting right by 20 divides bytes by 1,048,576, so 3,221,225,472 bytes gives 3072 MB.
        return (int) (getTotalMemory() >> 20);
    }

    public static int memoryClass() {
        ActivityManager am = activityManager();
        return am == null ? 0 : am.getMemoryClass();
    }

    public static int largeMemoryClass() {
        ActivityManager am = activityManager();
        return am == null ? 0 : am.getLargeMemoryClass();
    }

    /** The highest recording resolution (short side) the memory allows. */
    public static int getLimit() {
        int mb = totalMemoryMb();
        // Unknown memory (0 MB) falls back to 1080 rather than to the lowest tier.
        if (mb <= 0) {
            return 1080;
        }
        // For example, 1536 MB gives 720, 3072 MB gives 1080 and 6144 MB gives 1440.
        if (mb < 2048) {
            return 720;
        }
        if (mb < 4096) {
            return 1080;
        }
        return 1440;
    }

    public static int getDefaultLimit() {
        return getLimit();
    }

    /** The largest side an image of the given type and size may be decoded at. */
    public static int getLimit(String mimeType, int width, int height) {
        int heapMb = largeMemoryClass();
        // Decided by the large heap class alone: 512 gives 4096, 192 gives 2048, and 0 (no
        // manager) gives 1024.
        return heapMb >= 256 ? 4096 : heapMb >= 128 ? 2048 : 1024;
    }
}
