package unnamed;

/**
 * The audio mixer's native part. No native mixer ships with this build, so {@link #flag} stays
 * false and AudioMixer mixes in Java; a() and b() do the same work in Java should they be called.
 */
public final class JniUtils {
    /** The native mixer is loaded. */
    public static volatile boolean flag;
    /** Set once a mixed buffer held sound (not only silence). */
    public static volatile boolean soundDetected;

    private JniUtils() {
    }

    public static void init() {
    }

    /** The mixer found a non-silent buffer. */
    public static void callback() {
        soundDetected = true;
    }

    /** Mixes two 16-bit PCM buffers with their gains. */
    public static byte[] a(byte[] first, byte[] second, byte[] out, float vol1, float vol2, boolean mute) {
        int n = Math.min(first.length, second.length) / 2;
        byte[] result = new byte[first.length];
        System.arraycopy(first, 0, result, 0, first.length);
        for (int i = 0; i < n; i++) {
            short a = (short) ((first[2 * i + 1] << 8) | (first[2 * i] & 0xFF));
            short b = (short) ((second[2 * i + 1] << 8) | (second[2 * i] & 0xFF));
            int mixed = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (a * vol1 + b * vol2)));
            result[2 * i] = (byte) mixed;
            result[2 * i + 1] = (byte) (mixed >> 8);
        }
        return result;
    }

    /** Applies a gain to a 16-bit PCM buffer. */
    public static byte[] b(byte[] data, byte[] out, float vol, boolean mute) {
        byte[] result = new byte[data.length];
        for (int i = 0; i + 1 < data.length; i += 2) {
            short s = (short) ((data[i + 1] << 8) | (data[i] & 0xFF));
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (s * vol)));
            result[i] = (byte) v;
            result[i + 1] = (byte) (v >> 8);
        }
        return result;
    }
}
