/*
 * Adapts a byte-array decoder to a pooled decoding pipeline with two input and two output buffers.
 * Subclasses implement decodeBytes; decode passes it each input buffer's backing array, then
 * stores the decoded frame in the output buffer together with the input's flags and timestamp.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class ByteBufferDecoder extends AbstractDecoder<TimestampedItem, OutputBuffer, DecoderException> implements PositionSeekCallback {

    private final String debugTag;

    protected ByteBufferDecoder(String debugTag) {
        super(
            new TimestampedItem[2],
            new OutputBuffer[2]
        );
        this.debugTag = debugTag;
        setInitialInputBufferSize(1024);
    }

    protected abstract DecodedFrame decodeBytes(byte[] data, int length, boolean reusePool) throws DecoderException;

    @Override
    protected final TimestampedItem createInputBuffer() {
        return new TimestampedItem();
    }

    @Override
    protected final OutputBuffer createOutputBuffer() {
        return new OutputBuffer() {
            @Override
            public void release() {
                // Releasing hands the buffer back to this decoder through releaseOutputBuffer.
                ByteBufferDecoder.this.releaseOutputBuffer(this);
            }
        };
    }

    @Override
    protected final DecoderException createError(Throwable throwable) {
        return new DecoderException("Unexpected decode error", throwable);
    }

    @Override
    protected final DecoderException decode(TimestampedItem inputBuffer, OutputBuffer outputBuffer, boolean reusePool) {
        try {
            // Throws if the input buffer has no data. array() requires a heap buffer with an
            // accessible backing array, and only bytes up to limit() are decoded.
            ByteBuffer inputData = Assertions.checkNotNull(inputBuffer.data);
            DecodedFrame target =
                    decodeBytes(inputData.array(), inputData.limit(), reusePool);
            outputBuffer.setContent(inputBuffer.flags, target, inputBuffer.timestamp);
            outputBuffer.decodeOnly = false;
            // Null signals success; a DecoderException from decodeBytes is returned rather than
            // thrown, so the caller can report it.
            return null;
        } catch (DecoderException e) {
            return e;
        }
    }

    @Override
    public void seekTo(long positionUs) {
        // No-op
    }
}
