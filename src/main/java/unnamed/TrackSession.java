/*
 * A decoder session interface whose Factory creates sessions and reports a priority for a given
 * descriptor.
 */
package unnamed;

public interface TrackSession extends BufferDecoder<DecoderBuffer, DecodedOutput, DecoderFailure> {

    public interface Factory {
        TrackSession createSession();

        int getPriority(androidx.media3.common.a descriptor);
    }

    DecodedOutput getState();

    void applyEvent(DecoderBuffer decoderBuffer);
}
