/*
 * Reads a raw AC-3 stream by copying fixed-size chunks from the input into one reused buffer and
 * handing each chunk to an Ac3Reader, which writes to the track it created in init. sniff only
 * peeks at the input. It skips leading tags, then accepts the stream only when several frame
 * headers in a row are linked by their frame sizes. The headerWritten flag ties read to seek: the
 * first read after construction or a seek starts a packet at time zero, and seek clears the flag
 * and resets the reader so this happens again.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class Ac3Extractor implements Extractor2
{
    public static final ExtractorsFactory FACTORY = new AlternateExtractorsFactory();
    private final Ac3Reader reader;
    private boolean headerWritten;
    private final ByteReader buffer;

    public Ac3Extractor() {
        this.reader = new Ac3Reader("audio/ac3");
        this.buffer = new ByteReader(2786);
    }

    public static Extractor2[] createExtractors() {
        return newExtractorArray();
    }

    private static Extractor2[] newExtractorArray() {
        return new Extractor2[] { new Ac3Extractor() };
    }

    @Override
    public void seek(final long position, final long timeUs) {
        // Clearing the flag makes the next read call startPacket again. The reader is reset so no
        // partial frame from before the seek is kept.
        this.headerWritten = false;
        this.reader.reset();
    }

    @Override
    public Extractor2 getUnwrappedExtractor() {
        return CollectionHelpers.identity(this);
    }

    @Override
    public int read(final ExtractorInput input, final PositionHolder positionHolder) throws IOException {
        // Reads at most one buffer's worth, and fewer bytes may arrive. The limit is therefore set
        // to the count actually read. Returning -1 reports end of input to the caller, and 0 asks
        // to be called again.
        final int bytesRead = input.read(this.buffer.getData(), 0, 2786);
        if (bytesRead == -1) {
            return -1;
        }
        this.buffer.setPosition(0);
        this.buffer.setLimit(bytesRead);
        // startPacket must run before the first consume. The flag makes it run once after
        // construction or seek, not on every chunk.
        if (!this.headerWritten) {
            this.reader.startPacket(0L, 4);
            this.headerWritten = true;
        }
        this.reader.consume(this.buffer);
        return 0;
    }

    @Override
    public boolean sniff(final ExtractorInput input) throws IOException {
        final ByteReader scratch = new ByteReader(10);
        int startPosition = 0;
        // Skip any leading ID3 tags before looking for AC-3 sync words.
        while (true) {
            input.peekFully(scratch.getData(), 0, 10);
            scratch.setPosition(0);
            // Each tag header is 10 bytes, and bytes 6 to 9 hold a synch-safe size. A tag of size
            // 100 therefore moves startPosition by 110.
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            scratch.skipBytes(3);
            final int length = scratch.readSynchSafeInt();
            startPosition += 10 + length;
            input.advancePeekPosition(length);
        }
        // Peeking restarts from the beginning and jumps past every skipped tag. This is needed
        // because the loop's last peek read 10 bytes beyond them.
        input.resetPeekPosition();
        input.advancePeekPosition(startPosition);
        int headerPosition = startPosition;
        int validFramesCount = 0;
        while (true) {
            input.peekFully(scratch.getData(), 0, 6);
            scratch.setPosition(0);
            // On a mismatch the run of valid frames starts over and the scan moves one byte later.
            // It gives up once 8192 positions past the tags have been tried.
            if (scratch.readUnsignedShort() != 2935) {
                validFramesCount = 0;
                input.resetPeekPosition();
                if (++headerPosition - startPosition >= 8192) {
                    return false;
                }
                input.advancePeekPosition(headerPosition);
            }
            else {
                ++validFramesCount;
                // Four matching headers in a row are needed, each reached by jumping the previous
                // frame's size, before the stream is accepted.
                if (validFramesCount >= 4) {
                    return true;
                }
                final int frameSize = Ac3Util.findFrameSize(scratch.getData());
                if (frameSize == -1) {
                    return false;
                }
                // Six header bytes were already peeked, so only the rest of the frame is skipped
                // to land on the next header.
                input.advancePeekPosition(frameSize - 6);
            }
        }
    }

    @Override
    public List getSniffedFormats() {
        return CollectionHelpers.emptyList(this);
    }

    @Override
    public void init(final ExtractorOutput output) {
        this.reader.createTracks(output, new ChunkConsumer.ChunkCallback(0, 1));
        output.endTracks();
        output.seekMap(new Clock2.Base(-9223372036854775807L));
    }

    @Override
    public void release() {
    }
}
