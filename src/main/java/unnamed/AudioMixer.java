/*
 * Mixes two 16-bit little-endian PCM byte buffers, or scales one by a gain, and returns the result
 * as a new byte array. The public entry points clamp each gain to [0, 2] and call JniUtils.init().
 * They then use the native JniUtils routine when JniUtils.flag is set, and otherwise the Java
 * routine. The Java routines decode the bytes to shorts, work sample by sample and re-encode the
 * result through shortsToBytes. If anything is thrown, the caller gets its input buffer back
 * unchanged.
 */
package unnamed;


public class AudioMixer {


    /**
     * B must hold at least A.length bytes or decoding throws; an odd trailing byte of A is
     * ignored. Reassigning C changes only the local, so neither input array is modified.
     */
    private static byte[] mixPcm(byte[] A, byte[] B, byte[] C, float vol1, float vol2, boolean mute) {
        int buffSize = A.length / 2;
        short[] a = new short[buffSize];
        boolean retFlag = true;
        for (int i = 0; i < buffSize; i++) {
            // The low byte comes first (little-endian), and & 0xFF stops the byte's sign extension
            // from corrupting the high bits.
            int nLow = A[2 * i] & 0xFF;
            int nHigh = A[2 * i + 1] & 0xFF;
            a[i] = (short) (nHigh << 8 | nLow);
        }
        short[] b = new short[buffSize];
        for (int i = 0; i < buffSize; i++) {
            int nLow = B[2 * i] & 0xFF;
            int nHigh = B[2 * i + 1] & 0xFF;
            b[i] = (short) (nHigh << 8 | nLow);
        }
        short[] c = new short[buffSize];
        for (int i = 0; i < buffSize; i++) {

            // Each sample is scaled and clamped to the short range before mixing, so the products
            // in the formulas below stay well inside int.
            int as = Math.max(-Short.MAX_VALUE - 1, Math.min(Short.MAX_VALUE, (int) (a[i] * vol1)));
            int bs = Math.max(-Short.MAX_VALUE - 1, Math.min(Short.MAX_VALUE, (int) (b[i] * vol2)));
            if (as < 0 && bs < 0) {
                // When both samples are negative, the sum is softened by their product: -16384 and
                // -16384 give -32768 + 8192 = -24576 instead of hitting the floor.
                int value = as + bs - as * bs / (-Short.MAX_VALUE - 1);
                if (value > Short.MAX_VALUE + 1) {
                    c[i] = Short.MAX_VALUE;
                } else if (value < -Short.MAX_VALUE - 1) {
                    c[i] = -Short.MAX_VALUE - 1;
                } else {
                    c[i] = (short) value;
                }
            } else if (as > 0 && bs > 0) {
                // This is the positive mirror: 16384 and 16384 give 32768 - 16384*16384/32767 =
                // 32768 - 8192 = 24576.
                int value = as + bs - as * bs / (Short.MAX_VALUE);
                if (value > Short.MAX_VALUE) {
                    c[i] = Short.MAX_VALUE;
                } else if (value < -Short.MAX_VALUE - 1) {
                    c[i] = -Short.MAX_VALUE - 1;
                } else {
                    c[i] = (short) value;
                }
            } else {
                // For samples of opposite sign, or with a zero, the plain sum is used and then
                // clamped.
                int value = as + bs;
                if ((value) > Short.MAX_VALUE) {
                    c[i] = Short.MAX_VALUE;
                } else if (value < -Short.MAX_VALUE - 1) {
                    c[i] = -Short.MAX_VALUE - 1;
                } else {
                    c[i] = (short) value;
                }
            }

            if (!mute){
                // retFlag stays true only while every output sample is zero; when muted it never
                // changes, so the callback cannot fire.
                retFlag = retFlag && c[i] == 0;
            }

        }
        C = shortsToBytes(c);
        if (!retFlag){
            JniUtils.callback();
        }
        return C;
    }


    private static byte[] scaleSamples(byte[] A, byte[] B, float vol2, boolean mute) {
        int buffSize = A.length / 2;
        short[] a = new short[buffSize];
        boolean retFlag = true;
        for (int i = 0; i < buffSize; i++) {
            int nLow = A[2 * i] & 0xFF;
            int nHigh = A[2 * i + 1] & 0xFF;
            a[i] = (short) (nHigh << 8 | nLow);
        }

        short[] c = new short[buffSize];
        for (int i = 0; i < buffSize; i++) {

            // Because the gain is at most 2, the product reaches 65534 at most; for example, 20000
            // * 2.0 = 40000 is clamped to 32767.
            int as = (int) (a[i] * vol2);
            if ((as) > Short.MAX_VALUE) {
                c[i] = Short.MAX_VALUE;
            } else if (as < -Short.MAX_VALUE - 1) {
                c[i] = -Short.MAX_VALUE - 1;
            } else {
                c[i] = (short) as;
            }

            if (!mute){
                retFlag = retFlag && c[i] == 0;
            }

        }
        B = shortsToBytes(c);
        if (!retFlag){
            JniUtils.callback();
        }
        return B;
    }

    /**
     * A NaN gain fails both comparisons and is returned unchanged.
     */
    private static float clampGain(float gain) {
        if (gain < 0f) {
            return 0f;
        }else if (gain > 2f) {
            return 2f;
        }
        return gain;
    }


    public static byte[] mixStreams(byte[][] datas, float vol1, float vol2, boolean mute) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        // Initialisation runs before JniUtils.flag is read below.
        JniUtils.init();
        vol1 = clampGain(vol1);
        vol2 = clampGain(vol2);
        byte[] bt = datas[0];
        // A single buffer is returned as is, with no gain applied; with more buffers, only
        // datas[0] and datas[1] are mixed.
        if (datas.length == 1) {
            return bt;
        }

        try {
            if (!JniUtils.flag) {
                return mixPcm(bt, datas[1], bt, vol1, vol2, mute);
            } else {
                return JniUtils.a(bt, datas[1], bt, vol1, vol2, mute);
            }
        } catch (Throwable t) {
            // Any Throwable, native errors included, is logged, and the method falls through to
            // return the first buffer unmixed.
            LogUtils.logException(t);
            t.printStackTrace();
        }

        return bt;
    }

    public static byte[] applyGain(byte[] data, float vol1, boolean mute) {

        if (data == null || data.length == 0) {
            return null;
        }
        JniUtils.init();
        vol1 = clampGain(vol1);
        try {
            if (!JniUtils.flag) {
                // The same array is passed as both source and target; the Java path still returns
                // a fresh array.
                return scaleSamples(data, data, vol1, mute);
            } else {
                return JniUtils.b(data, data, vol1, mute);
            }
        } catch (Throwable t) {
            LogUtils.logException(t);
            t.printStackTrace();
        }
        return data;
    }

    public static byte[] shortsToBytes(short[] data) {
        int shortArrSize = data.length;
        byte[] bytes = new byte[shortArrSize * 2];
        for (int i = 0; i < shortArrSize; i++) {
            // The output is little-endian, the inverse of the decoding loops: -2 (0xFFFE) becomes
            // 0xFE, 0xFF.
            bytes[i * 2 + 1] = (byte) ((data[i] & 0xFF00) >> 8);
            bytes[i * 2] = (byte) (data[i] & 0xFF);
        }
        return bytes;
    }


}
