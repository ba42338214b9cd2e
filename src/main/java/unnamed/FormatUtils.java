/*
 * Writes byte counts as short text in units of 1024 and asks the package manager whether a package
 * is installed, or installed and enabled; a failed lookup counts as false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/** Sizes as text, and whether an app is on the device. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * Divides by 1024 until the value drops below 1024 or reaches TB. So 1536 gives "1.5 KB",
     * anything below 1024, negatives included, stays in bytes, and huge values show as many TB.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        do {
            value /= 1024.0;
            unit++;
        } while (value >= 1024.0 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** Installed and not switched off. */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
