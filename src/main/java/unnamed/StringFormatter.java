package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/** Small string helpers of the editor and the result screens (labels, file names). */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** A button label: upper case. */
    public static String format(String text) {
        return formatButtonText(text);
    }

    public static String formatButtonText(String text) {
        return text == null ? "" : text.toUpperCase(Locale.getDefault());
    }

    /** A message: as given, trimmed. */
    public static String formatMessage(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /** The last part of path after separator, without the given extension. */
    public static String getFileName(String separator, String path, String extension) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(separator == null || separator.isEmpty() ? File.separator : separator);
        String name = index >= 0 ? path.substring(index + 1) : path;
        if (!TextUtils.isEmpty(extension) && name.endsWith(extension)) {
            name = name.substring(0, name.length() - extension.length());
        } else {
            int dot = name.lastIndexOf('.');
            if (TextUtils.isEmpty(extension) && dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /** The file name, cut to at most maxLength characters with "..." after. */
    public static String getShortFileName(String separator, String path, String extension, int maxLength) {
        String name = getFileName(separator, path, extension);
        if (maxLength > 0 && name.length() > maxLength) {
            return name.substring(0, maxLength) + "...";
        }
        return name;
    }
}
