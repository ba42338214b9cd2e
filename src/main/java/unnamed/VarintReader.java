/*
 * Reads variable-length integers of 1 to 8 bytes whose length is marked by the highest set bit of
 * the first byte. readVarint reads that byte into the buffer, gets the length from lengthFromMask,
 * reads the rest and joins the bytes with decodeVarint. state records whether the first byte has
 * already been consumed, and reset clears it.
 */
package unnamed;

import java.io.IOException;

final class VarintReader {

    /**
     * MASKS[i] is the bit that marks a length of i+1 bytes; its size also fixes the buffer at 8
     * bytes.
     */
    private static final long[] MASKS;

    private final byte[] buffer;
    private int state;
    private int length;

    public VarintReader() {
        long[] masks = MASKS;
        this.buffer = new byte[masks.length];
    }

    static {
        long[] masks = new long[8];
        masks[0] = 0x80L;
        masks[1] = 0x40L;
        masks[2] = 0x20L;
        masks[3] = 0x10L;
        masks[4] = 0x8L;
        masks[5] = 0x4L;
        masks[6] = 0x2L;
        masks[7] = 0x1L;

        MASKS = masks;
    }

    // Joins the first `length` bytes big-endian, optionally clearing the length marker bit.
    public static long decodeVarint(byte[] bytes, int length, boolean removeLengthMask) {
        // Example: bytes 0x41 0x23 with length 2 and mask removal give 0x41 & ~0x40 = 0x01, then
        // (0x01 << 8) | 0x23 = 0x123.
        long value = (long) bytes[0] & 0xFFL;
        if (removeLengthMask) {
            value &= ~MASKS[length - 1];
        }

        for (int index = 1; index < length; ++index) {
            value = value << 8 | (long) (bytes[index] & 255);
        }

        return value;
    }

    // Returns the varint length marked by the highest set bit of the first byte, or -1 if none is set.
    public static int lengthFromMask(int firstByte) {
        // Example: 0x41 has 0x80 clear and 0x40 set, giving length 2; a zero byte matches no mask
        // and yields -1.
        for (int index = 0; index < MASKS.length; ++index) {
            if ((MASKS[index] & (long) firstByte) != 0L) {
                return index + 1;
            }
        }
        return -1;
    }


    public final int getLength() {
        return this.length;
    }

    public final long readVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowedLength) throws IOException {
        if (this.state == 0) {
            if (!input.tryReadFully(this.buffer, 0, 1, allowEndOfInput)) {
                return -1L;
            }

            this.length = lengthFromMask(this.buffer[0] & 255);
            if (this.length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }

            // If the following readFully throws, state stays 1, so a retry reuses the first byte
            // and length already read.
            this.state = 1;
        }

        if (this.length > maximumAllowedLength) {
            // Returns -2 for an over-long varint; state is reset but the remaining bytes of that
            // varint are left unread.
            this.state = 0;
            return -2;
        } else {
            if (this.length != 1) {
                input.readFully(this.buffer, 1, this.length - 1);
            }

            this.state = 0;
            return decodeVarint(this.buffer, this.length, removeLengthMask);
        }
    }

    public final void reset() {
        this.state = 0;
        this.length = 0;
    }
}
