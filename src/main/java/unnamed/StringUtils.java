package unnamed;

final class StringUtils {
    /**
     * Returns true for null as well as for a zero-length sequence.
     */
    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }
}
