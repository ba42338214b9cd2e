/*
 * Closes streams without failing and checks whether a path names an existing file. close is the
 * same as closeQuietly.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** Stream and path helpers. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // An IOException is logged and swallowed, so callers need no try/catch, but runtime
            // exceptions still propagate.
            closeable.close();
        } catch (IOException e) {
            Log.w("IoUtils", "close failed", e);
        }
    }

    /** The path names an existing file (or folder, when {@code allowDirectory}). */
    public static boolean isValidPath(String path, boolean allowDirectory) {
        // Null or empty paths are invalid.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A directory passes only when allowDirectory is set; otherwise the path must be a regular
        // file.
        return file.exists() && (allowDirectory || file.isFile());
    }
}
