package unnamed;

import java.io.File;

/** Whether a path lies in a hidden file or folder (a name starting with a dot). */
public final class HiddenFileChecker {
    private HiddenFileChecker() {
    }

    public static boolean isHidden(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        for (String part : path.split(File.separator)) {
            if (part.length() > 1 && part.startsWith(".") && !part.equals("..")) {
                return true;
            }
        }
        return false;
    }
}
