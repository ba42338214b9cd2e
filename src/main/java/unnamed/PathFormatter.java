package unnamed;

import java.io.File;

/** Shortens a path for the log: only the file name is kept. */
public final class PathFormatter {
    private PathFormatter() {
    }

    public static String format(String path) {
        if (path == null) {
            return "null";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index >= 0 ? path.substring(index + 1) : path;
    }
}
