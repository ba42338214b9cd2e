/*
 * Encodes any object to bytes with one ObjectEncoder, built once from EncoderConfiguration.CONFIG
 * when the class initializes.
 */
package unnamed;

public abstract class SafeEncoder {
    private static final ObjectEncoder ENCODER = ObjectEncoder.builder().configure(EncoderConfiguration.CONFIG).build();

    private SafeEncoder() {
    }

    public static byte[] encode(Object obj) {
        return ENCODER.encodeToBytes(obj);
    }

    public abstract RequestConfig getConfig();
}
