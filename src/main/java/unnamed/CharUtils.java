/*
 * Char helpers for range-checked narrowing from long, linear array search and joining two bytes
 * into one char.
 */
package unnamed;

public final class CharUtils {

    public static char toChar(long value) {
        char result = (char) value;
        Assertions.checkArgument(result == value, "Out of range: %s", value);
        return result;
    }

    public static boolean contains(char[] array, char target) {
        for (char value : array) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }

    public static char bytesToChar(byte hi, byte lo) {
        // Masking lo with 0xff stops sign extension, so hi 0x01 with lo -1 gives 0x01FF.
        return (char) ((hi << 8) | (lo & 0xff));
    }
}
