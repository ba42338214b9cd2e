/*
 * ASCII-only case helpers. They compare two character sequences while ignoring the case of A to Z,
 * test single letters, and change the case of strings. Every character outside A to Z and a to z
 * is left as it is.
 */
package unnamed;

public final class AsciiUtils {
    public static boolean equalsIgnoreAsciiCase(CharSequence s1, CharSequence s2) {
        // Neither argument may be null: the length is read before the identity check, so a null s1
        // throws even when s2 is also null.
        int len = s1.length();
        if (s1 == s2) {
            return true;
        }
        if (len != s2.length()) {
            return false;
        }
        for (int index = 0; index < len; index++) {
            char char1 = s1.charAt(index);
            char char2 = s2.charAt(index);
            if (char1 != char2) {
                int char12 = letterIndex(char1);
                // Only characters that differ get here, and they match only if both fold to the
                // same index below 26. For example 'q' and 'Q' both give 16, while '@' and '`'
                // both give 65535 and fail the range test.
                if (char12 >= 26 || char12 != letterIndex(char2)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int letterIndex(char ch) {
        // Setting bit 0x20 maps A to Z onto a to z. The char cast turns a negative difference into
        // a value near 65535, so a single check below 26 rejects every non-letter.
        return (char) ((ch | ' ') - 'a');
    }

    public static boolean isLowerAsciiLetter(char ch) {
        return ch >= 'a' && ch <= 'z';
    }

    public static boolean isUpperAsciiLetter(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }

    public static char toLowerChar(char ch) {
        // XOR with 0x20 flips the case bit, so 'A' (65) becomes 'a' (97).
        return isUpperAsciiLetter(ch) ? (char) (ch ^ ' ') : ch;
    }

    public static String toLowerCaseAscii(String str) {
        int length = str.length();
        // Scans for the first uppercase letter. If there is none, the same String instance is
        // returned without copying. Otherwise conversion starts at that index; for "abC" the copy
        // begins changing at index 2.
        for (int index = 0; index < length; index++) {
            if (isUpperAsciiLetter(str.charAt(index))) {
                char[] charArray = str.toCharArray();
                for (; index < length; index++) {
                    char c = charArray[index];
                    if (isUpperAsciiLetter(c)) {
                        charArray[index] = (char) (c ^ ' ');
                    }
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }

    public static String toUpperCaseAscii(String str) {
        int length = str.length();
        for (int index = 0; index < length; index++) {
            if (isLowerAsciiLetter(str.charAt(index))) {
                char[] charArray = str.toCharArray();
                for (; index < length; index++) {
                    char c = charArray[index];
                    if (isLowerAsciiLetter(c)) {
                        charArray[index] = (char) (c ^ ' ');
                    }
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }
}
