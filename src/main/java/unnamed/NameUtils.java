/*
 * Replaces every character outside ASCII letters, digits, dot, underscore and hyphen with an
 * underscore, then pads results shorter than 3 characters and keeps only the last 64 of longer
 * ones; null gives "file".
 */
package unnamed;

/** Makes a text usable as a file name. */
public final class NameUtils {
    private NameUtils() {
    }

    public static String sanitize(String text) {
        if (text == null) {
            return "file";
        }
        String name = text.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.length() < 3) {
            // Pads with underscores up to exactly 3 characters, e.g. "a" becomes "a__" and an
            // empty text becomes "___".
            name = name + "___".substring(name.length());
        }
        return name.length() > 64 ? name.substring(name.length() - 64) : name;
    }
}
