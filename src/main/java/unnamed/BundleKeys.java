package unnamed;

/** Short Bundle keys: an index written in base 36. */
public final class BundleKeys {
    private BundleKeys() {
    }

    public static String keyOf(int index) {
        return Integer.toString(index, Character.MAX_RADIX);
    }

    public static String fromInt(int index) {
        return keyOf(index);
    }
}
