package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One frame of media data with its buffer info, kept apart from the codec: what a decoder hands
 * out, what an encoder takes, and what an encoder queues for the muxer. The frame holds copies of
 * the data and of the info, so the codec's buffer may be released and reused at once.
 */
public class EncodedFrame {

    private final int trackIndex;
    private ByteBuffer buffer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean endOfStream;

    public EncodedFrame(int trackIndex, long presentationTimeUs, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this.trackIndex = trackIndex;
        this.buffer = copyOf(buffer, info);
        this.info.set(0, this.buffer == null ? 0 : this.buffer.remaining(), presentationTimeUs, info.flags);
    }

    public EncodedFrame(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this(-1, info.presentationTimeUs, buffer, info);
    }

    /** The bytes of the info's range of the buffer (or of what remains in it), in a new buffer. */
    private static ByteBuffer copyOf(ByteBuffer source, MediaCodec.BufferInfo info) {
        if (source == null) {
            return null;
        }
        ByteBuffer view = source.duplicate();
        if (info.size > 0 && info.offset >= 0 && info.offset + info.size <= view.capacity()) {
            view.limit(info.offset + info.size);
            view.position(info.offset);
        }
        ByteBuffer copy = ByteBuffer.allocate(view.remaining());
        copy.put(view);
        copy.flip();
        return copy;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public MediaCodec.BufferInfo getInfo() {
        return info;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }
}
