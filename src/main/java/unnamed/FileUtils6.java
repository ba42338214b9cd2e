/*
 * Provides static text helpers for paths, joins and button labels. Most of them return a value
 * instead of failing on empty or null input.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/** Text helpers of the pickers and dialogs: path names, joins, button texts. */
public final class FileUtils6 {
    private FileUtils6() {
    }

    /** The last segment of a path (a folder's or file's name). */
    public static String getName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // A trailing separator is dropped first, so "/a/b/" gives "b" rather than an empty string.
        String trimmed = path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
        int slash = trimmed.lastIndexOf(File.separatorChar);
        // A path with no separator, such as "b", comes back unchanged.
        return slash >= 0 ? trimmed.substring(slash + 1) : trimmed;
    }

    public static String formatPath(String path) {
        return getName(path);
    }

    public static String join(String separator, String... parts) {
        return TextUtils.join(separator, parts);
    }

    public static String concat(String separator, String... parts) {
        return join(separator, parts);
    }

    public static boolean textEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** The path lies under one of the folders. */
    public static boolean matchesAny(String[] folders, String path) {
        if (folders == null || path == null) {
            return false;
        }
        // A null folder in the array is skipped, and the other folders are still tested.
        for (String folder : folders) {
            // A separator is added to the prefix, so "/sdcard/DCIM" matches "/sdcard/DCIM/x.mp4"
            // and the folder itself but not "/sdcard/DCIMX/y.mp4".
            if (folder != null && (path.equals(folder) || path.startsWith(
                    folder.endsWith(File.separator) ? folder : folder + File.separator))) {
                return true;
            }
        }
        return false;
    }

    public static String orDefault(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character changes, using the device locale, and the rest stays as given.
        // For example, "ok" becomes "Ok".
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /** A dialog button's text: capitalized. */
    public static String formatButtonText(String text) {
        return capitalize(text);
    }

    public static String toButtonText(String text) {
        return capitalize(text);
    }

    public static String formatMessageText(String text) {
        // A null text becomes "", so a dialog never gets a null message.
        return text == null ? "" : text.trim();
    }
}
