/*
 * A sample stream that is always ready and never reports an error. It skips nothing, and on each
 * read it only adds flag 4 to the buffer and returns -4.
 */
package unnamed;

public final class EmptySampleStream implements SampleStream2 {
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public int readData(FormatHolder formatHolder, DecoderBuffer decoderBuffer, int i) {
        decoderBuffer.addFlags(4);
        return -4;
    }

    @Override
    public int skipData(long j) {
        return 0;
    }
}
