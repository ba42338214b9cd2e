package unnamed;

/** Short Bundle keys (an index in base 36), as media3's Util.intToStringMaxRadix. */
public final class BinarySearch {
    private BinarySearch() {
    }

    public static String intToString(int value) {
        return Integer.toString(value, Character.MAX_RADIX);
    }
}
