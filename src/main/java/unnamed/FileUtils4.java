/*
 * Helpers for split parts named base.001, base.002 and so on, for file-name extensions, and for
 * setting a file's modification time.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;

public class FileUtils4 {
    /**
     * Lists siblings whose names start with the base name minus its last extension plus a dot,
     * sorted by path; for example, movie.zip.001 gives the prefix movie.zip. An unreadable
     * directory yields an empty array.
     */
    public static File[] listSplitParts(File baseFile) {
        String prefix = stripExtension(baseFile.getName()) + ".";
        File[] parts = baseFile.getParentFile().listFiles((dir, name) -> name.startsWith(prefix));
        if (parts == null) {
            return new File[0];
        }
        Arrays.sort(parts);
        return parts;
    }

    private static String zeroPad(int index) {
        return (index < 9) ? "00" : (index < 99) ? "0" : "";
    }

    public static String getExtension(File file) {
        String name = file.getName();
        if (!name.contains(".")) {
            return "";
        }
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static String stripExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1) {
            return fileName;
        }
        return fileName.substring(0, dotIndex);
    }

    /**
     * Builds a one-based suffix padded to three digits: 0 gives .001, 9 gives .010 and 99 gives
     * .100.
     */
    public static String partSuffix(int index) {
        return "." + zeroPad(index) + (index + 1);
    }

    public static boolean isSplitZipFirst(File file) {
        return file.getName().endsWith(".zip.001");
    }

    public static void setPathModifiedTime(Path path, long modifiedTime) {
        // Non-positive times and missing paths are skipped, and any failure while setting the time
        // is ignored.
        if (modifiedTime <= 0 || !Files.exists(path)) {
            return;
        }
        try {
            Files.setLastModifiedTime(path, FileTime.fromMillis(TimeUtils.toMillis(modifiedTime)));
        } catch (Exception ignored) {
        }
    }

    public static void setFileModifiedTime(File file, long modifiedTime) {
        file.setLastModified(TimeUtils.toMillis(modifiedTime));
    }
}
