package unnamed;

import android.os.Build;

/** Scoped storage (Android 10 on): files in shared folders are made through MediaStore. */
public final class StorageCompat {
    private StorageCompat() {
    }

    /** Apps may not create files directly in shared storage. */
    public static boolean restrictsFileCreation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** MediaStore takes a RELATIVE_PATH for new items. */
    public static boolean supportsRelativePath() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
