/*
 * Reports low storage when the save directory's free space is below 1 GiB (1,073,741,824 bytes),
 * checked anew on each call.
 */
package unnamed;

import com.milelia.screenrecorder.base.utils.PathUtils;

/**
 * Device storage state for the running recording.
 */
public final class DeviceInfo2 {
    private static final long LOW_STORAGE_BYTES = 1024L * 1024L * 1024L;

    private DeviceInfo2() {
    }

    public static boolean isStorageLow() {
        return StorageUtils.getFreeBytes(PathUtils.getSaveDirectory(AppContext.get())) < LOW_STORAGE_BYTES;
    }
}
