package unnamed;

import android.os.Build;

/**
 * Facts of the system build.
 */
public final class BuildInfo {
    private BuildInfo() {
    }

    /** The year of the security patch level, or 0 when unknown. */
    public static int getPatchYear() {
        String patch = Build.VERSION.SECURITY_PATCH;
        if (patch == null || patch.length() < 4) {
            return 0;
        }
        try {
            return Integer.parseInt(patch.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int versionCode() {
        return getPatchYear();
    }
}
