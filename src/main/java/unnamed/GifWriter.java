/*
 * Writes a looping animated GIF: the constructor opens the file and writes the header, the global
 * palette and the loop block. Each addFrame maps every pixel to an index into the fixed 252-color
 * palette, writes a delay block and an image descriptor, then LZW-compresses the indices.
 * BlockWriter packs the codes. close writes the trailer and must follow the last frame.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF (GIF89a, looping) frame by frame: each bitmap is mapped to a fixed
 * 6x7x6 color palette and LZW-compressed. Used by the GIF conversion ({@link Encoder4}, {@link Muxer3}).
 */
public class GifWriter implements Closeable {

    private final OutputStream out;
    private final int width;
    private final int height;
    private final int delayCs;
    private final int[] pixels;
    private final byte[] indices;

    /** Opens the file and writes the header; frames are shown for 1/frameRate s each. */
    public GifWriter(String path, int width, int height, int frameRate) throws IOException {
        this.width = width;
        this.height = height;
        // The delay is in hundredths of a second and at least 2: 30 fps gives round(3.33) = 3,
        // while 60 and 100 fps both give 2. A frame rate of 0 or less counts as 1, giving 100.
        this.delayCs = Math.max(2, Math.round(100f / Math.max(1, frameRate)));
        this.pixels = new int[width * height];
        this.indices = new byte[width * height];
        this.out = new BufferedOutputStream(new FileOutputStream(path));
        writeHeader();
    }

    private void writeHeader() throws IOException {
        out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a'});
        writeShort(width);
        writeShort(height);
        out.write(0xF7); // global color table, 8 bits per color, 256 entries
        // Background color index 0 and no pixel aspect ratio.
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            int r = 0, g = 0, b = 0;
            // Index i = r*42 + g*6 + b, with r 0..5, g 0..6 and b 0..5, so 6*7*6 = 252 colors; the
            // last four entries stay black. For example, i = 100 gives r = 2, g = 16 % 7 = 2 and b
            // = 4, that is (102, 85, 204).
            if (i < 252) {
                r = (i / 42) * 255 / 5;
                g = ((i / 6) % 7) * 255 / 6;
                b = (i % 6) * 255 / 5;
            }
            out.write(r);
            out.write(g);
            out.write(b);
        }
        // Netscape extension: loop for ever
        out.write(new byte[] {0x21, (byte) 0xFF, 0x0B, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0});
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Adds a frame; a bitmap of another size is scaled to the GIF's size. */
    public void addFrame(Bitmap frame) throws IOException {
        Bitmap source = frame;
        if (frame.getWidth() != width || frame.getHeight() != height) {
            source = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (source != frame) {
            source.recycle();
        }
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Integer division truncates, so only a full 255 reaches the top level. A pixel of
            // (128, 128, 128) maps to r = 2, g = 3, b = 2, which is index 104. The alpha channel
            // is ignored.
            int r = ((c >> 16) & 0xFF) * 5 / 255;
            int g = ((c >> 8) & 0xFF) * 6 / 255;
            int b = (c & 0xFF) * 5 / 255;
            indices[i] = (byte) (r * 42 + g * 6 + b);
        }
        // graphic control extension: delay
        out.write(new byte[] {0x21, (byte) 0xF9, 4, 0});
        writeShort(delayCs);
        // No transparency is used, so the transparent index byte is 0; then the block terminator
        // follows.
        out.write(0);
        out.write(0);
        // image descriptor: whole frame, global table
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // No local color table and no interlacing; every frame uses the global palette.
        out.write(0);
        writeLzw();
    }

    /**
     * Uses a code table keyed by the pair of the current prefix code and the next index. Codes
     * start at 9 bits and grow by one when next reaches 1 << codeSize, up to 12 bits. When 4096
     * codes are used, a clear code is written and the table restarts. indices[0] is read directly,
     * so a frame of zero pixels fails.
     */
    private void writeLzw() throws IOException {
        final int minCodeSize = 8;
        final int clear = 1 << minCodeSize;
        final int end = clear + 1;
        out.write(minCodeSize);
        BlockWriter blocks = new BlockWriter(out);
        Map<Integer, Integer> table = new HashMap<>();
        int codeSize = minCodeSize + 1;
        int next = end + 1;
        blocks.write(clear, codeSize);
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xFF;
            // The key is unique because k is below 256 and prefix is below 4096.
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            blocks.write(prefix, codeSize);
            if (next < 4096) {
                table.put(key, next);
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                next++;
            } else {
                blocks.write(clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                next = end + 1;
            }
            prefix = k;
        }
        // The pending prefix is flushed, then the end code closes the image data.
        blocks.write(prefix, codeSize);
        blocks.write(end, codeSize);
        blocks.finish();
    }

    @Override
    public void close() throws IOException {
        out.write(0x3B);
        out.close();
    }

    /** Packs codes least significant bit first into data sub-blocks of up to 255 bytes. */
    private static final class BlockWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize;
        private int bits;
        private int bitCount;

        BlockWriter(OutputStream out) {
            this.out = out;
        }

        /**
         * Before a call at most 7 bits are pending, and a code has at most 12 bits, so 19 bits at
         * most fit in the int.
         */
        void write(int code, int size) throws IOException {
            bits |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                put(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void put(int b) throws IOException {
            block[blockSize++] = (byte) b;
            // GIF data sub-blocks hold at most 255 bytes, and each is written after its length
            // byte.
            if (blockSize == 255) {
                flush();
            }
        }

        private void flush() throws IOException {
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }

        /**
         * Pads the last partial byte with zero bits, writes the open block, then the zero-length
         * block that ends the image data.
         */
        void finish() throws IOException {
            if (bitCount > 0) {
                put(bits & 0xFF);
                bits = 0;
                bitCount = 0;
            }
            flush();
            out.write(0);
        }
    }
}
