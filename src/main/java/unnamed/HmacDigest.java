/*
 * Adapts javax.crypto.Mac to the MacAlgorithm interface for an algorithm named at construction,
 * turning checked exceptions into RuntimeException. setKey must run before doFinal, update or
 * finish, because an uninitialised Mac rejects them. After each final call the Mac resets and can
 * be reused with the same key.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacDigest implements MacAlgorithm {

    private Mac mac;
    private String algorithm;
    private int macLength;

    public HmacDigest(String algo) {
        this.algorithm = algo;
        try {
            this.mac = Mac.getInstance(algo);
            // Read once, since it depends only on the algorithm.
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public byte[] doFinal(byte[] input) {
        byte[] result = this.mac.doFinal(input);
        return result;
    }

    @Override
    public int getMacLength() {
        return this.macLength;
    }

    @Override
    public void setKey(byte[] key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, this.algorithm);
            this.mac.init(secretKey);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Completes a digest fed through update, whereas doFinal takes its whole input at once.
     */
    public byte[] finish() {
        return this.mac.doFinal();
    }

    public void update(byte[] input, int offset, int length) {
        try {
            this.mac.update(input, offset, length);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }

}
