/*
 * Turns values into short hash keys: hash gives the lower-case hex MD5 of the UTF-8 text, with
 * null treated as empty, and hashLong folds a long into an int.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 keys for cache file names. */
public final class HashUtils {
    private HashUtils() {
    }

    public static String hash(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The b & 0xff keeps negative bytes positive, so each byte gives exactly two
                // digits; for example, -1 becomes ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // If MD5 cannot be used, it falls back to the hex of String.hashCode, a key of at most
            // 8 digits.
            return Integer.toHexString(text.hashCode());
        }
    }

    public static int hashLong(long value) {
        // XORs the high 32 bits into the low ones, as Long.hashCode does, so both halves affect
        // the result.
        return (int) (value ^ (value >>> 32));
    }
}
