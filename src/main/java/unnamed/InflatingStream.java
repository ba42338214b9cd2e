/*
 * Input stream that inflates raw deflate data, with no zlib header or trailer, read through its
 * DecompressingStream parent. Reads pull compressed chunks into a 4096-byte buffer only when the
 * Inflater asks for input, and pushBackRemaining returns the bytes the Inflater left unused so a
 * caller can go on reading after the compressed data.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflatingStream extends DecompressingStream {

    /**
     * Number of bytes placed in inputBuffer by the last fill; pushBackRemaining uses it to find
     * the unused tail.
     */
    private int lastRead;

    private byte[] singleByte = new byte[1];

    /**
     * The true argument selects raw deflate without zlib wrapping. The Inflater holds native
     * memory released by end() in close and resetStream.
     */
    private Inflater inflater = new Inflater(true);

    private byte[] inputBuffer = new byte[4096];

    public InflatingStream(EncryptedInputStream stream) {
        super(stream);
    }

    /**
     * Reaching end of input while the Inflater still needs data means the stream was cut short, so
     * it throws EOFException instead of returning -1.
     */
    private void fillInput() throws IOException {
        byte[] buffer = this.inputBuffer;
        this.lastRead = super.read(buffer, 0, buffer.length);
        if (this.lastRead == -1) {
            throw new EOFException("Unexpected end of input stream");
        }
        this.inflater.setInput(this.inputBuffer, 0, this.lastRead);
    }

    @Override
    public void resetStream(InputStream inputStream) throws IOException {
        Inflater inflater = this.inflater;
        if (inflater != null) {
            inflater.end();
            this.inflater = null;
        }
        super.resetStream(inputStream);
    }

    @Override
    public void pushBackRemaining(PushbackInputStream pushbackInputStream) throws IOException {
        // The unused bytes are the tail of the last fill, so they start at lastRead - n: with 4096
        // bytes read and 100 left, bytes 3996 to 4095 are unread.
        int n = this.inflater.getRemaining();
        if (n > 0) {
            pushbackInputStream.unread(getBuffer(), this.lastRead - n, n);
        }
    }

    @Override
    public void close() throws IOException {
        Inflater inflater = this.inflater;
        if (inflater != null) {
            inflater.end();
        }
        super.close();
    }

    @Override
    public int read() throws IOException {
        if (read(this.singleByte) == -1) {
            return -1;
        }
        // Masking turns the signed byte into 0 to 255, so -1 is left to mean end of stream.
        return this.singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        // Loops until the Inflater yields bytes; a finished stream or one needing a preset
        // dictionary returns -1, and an Inflater needing input triggers another fill.
        while (true) {
            try {
                int n = this.inflater.inflate(buffer, off, len);
                if (n != 0) {
                    return n;
                }
                if (this.inflater.finished() || this.inflater.needsDictionary()) {
                    return -1;
                }
                if (this.inflater.needsInput()) {
                    fillInput();
                }
            } catch (DataFormatException e) {
                throw new IOException(e);
            }
        }
    }
}
