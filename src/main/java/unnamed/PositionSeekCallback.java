/*
 * Buffer decoder that can also be repositioned to a time in microseconds.
 */
package unnamed;

public interface PositionSeekCallback extends BufferDecoder<InputBuffer, OutputBuffer, DecodingException> {
    void seekTo(long positionUs);
}
