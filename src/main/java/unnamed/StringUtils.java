/*
 * Small null-tolerant helpers for checking strings and querying or deleting files by path.
 */
package unnamed;

import java.io.File;

public final class StringUtils {
    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean fileExists(String path) {
        // A null or empty path is reported as absent before the file system is touched.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // Returns false for a null path or when File.delete fails.
        return path != null && new File(path).delete();
    }

    /** The file's length in bytes, 0 when there is none. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0L;
        }
        File file = new File(path);
        // Directories and missing paths give 0 because isFile is false for them.
        return file.isFile() ? file.length() : 0L;
    }
}
