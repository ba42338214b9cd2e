package unnamed;

/**
 * The single decoder that the code's hidden strings go through. The strings' text was taken out
 * of this build, so it decodes nothing: it hands back what it is given.
 */
public final class StringDecoder2 {

    private StringDecoder2() {
    }

    public static String decode(String value, String key) {
        return value;
    }

    public static String a(String value, String key) {
        return value;
    }

    public static String get(String value, String key) {
        return value;
    }

    public static String getString(String value, String key) {
        return value;
    }
}
