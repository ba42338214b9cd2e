/*
 * Callback that writes its content into a given MessageDigest and may fail on encoding.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface DigestUpdater {
    void updateDigest(MessageDigest dest) throws UnsupportedEncodingException;
}
