/*
 * Reads a raw AC-4 elementary stream. sniff confirms the format by finding four back-to-back sync
 * frames after any ID3 tags. init publishes the reader's track with an unseekable seek map, and
 * read feeds the input to the reader in chunks of up to 16384 bytes. The started flag is shared
 * between read and seek, so the first read after construction or after a seek announces a packet
 * start at time zero before any bytes are consumed.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class Ac4Extractor implements Extractor {
    public static final ExtractorsFactory FACTORY = Ac4Extractor::getExtractors;
    /**
     * True once packetStarted has been called for the current stretch of input; seek clears it.
     */
    private boolean started;
    private final Ac4Reader reader;
    /**
     * Reused on every read; its capacity matches the 16384 bytes that read asks for.
     */
    private final ParsableByteArray scratch;

    public Ac4Extractor() {
        super();
        this.reader = new Ac4Reader("audio/ac4");
        this.scratch = new ParsableByteArray(16384);
    }

    public static Extractor[] getExtractors() {
        return Ac4Extractor.createExtractors();
    }

    @Override
    public void seek(long position, long timeUs) {
        // Clearing started makes the next read restart the packet at time zero, after the reader
        // has dropped its own state.
        this.started = false;
        this.reader.seek();
    }

    @Override
    public Extractor getUnderlyingImplementation() {
        return Extractor.super.getUnderlyingImplementation();
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        int bytesRead = input.read(this.scratch.getData(), 0, 16384);
        if(bytesRead == -1) {
            return -1;
        }

        // The input may return fewer bytes than asked, so the limit is set to the real count and
        // the reader never sees stale bytes from an earlier chunk.
        this.scratch.setPosition(0);
        this.scratch.setLimit(bytesRead);
        if(!this.started) {
            this.reader.packetStarted(0L, 4);
            this.started = true;
        }

        // Returning 0 asks the caller to call read again; the -1 above signals end of input.
        this.reader.consume(this.scratch);
        return 0;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        int startPosition = 0;
        ParsableByteArray buffer = new ParsableByteArray(10);
        // Skip leading ID3 tags (4801587 is "ID3")
        do {
            input.peekFully(buffer.getData(), 0, 10);
            buffer.setPosition(0);
            if(buffer.readUnsignedInt24() != 4801587) {
                break;
            }

            // After the three tag bytes come two version bytes and one flags byte, then a
            // four-byte synchsafe size that excludes the 10-byte header.
            buffer.skipBytes(3);
            int tagLength = buffer.readSynchSafeInt();
            // For example, a tag of size 100 moves startPosition to 110, and advancing by the size
            // puts the next peek just after that tag.
            startPosition += tagLength + 10;
            input.advancePeekPosition(tagLength);
        }
        while(true);

        input.resetPeekPosition();
        input.advancePeekPosition(startPosition);
        int headerPosition = startPosition;
        int validFramesCount = 0;
        // Look for four consecutive AC-4 sync frames within the first 8192 bytes
        while(true) {
            input.peekFully(buffer.getData(), 0, 7);
            buffer.setPosition(0);
            int syncWord = buffer.readUnsignedShort();
            if(syncWord != 44096 && syncWord != 44097) {
                input.resetPeekPosition();
                ++headerPosition;
                if(headerPosition - startPosition >= 8192) {
                    break;
                }

                // Resetting and then advancing by headerPosition tries the next byte offset. It
                // also discards any partial run, so the four frames must be consecutive.
                input.advancePeekPosition(headerPosition);
                validFramesCount = 0;
                continue;
            }

            ++validFramesCount;
            if(validFramesCount < 4) {
                int frameSize = Ac4Util.parseAc4SyncframeSize(buffer.getData(), syncWord);
                if(frameSize == -1) {
                    return false;
                }

                // The 7 header bytes already peeked are subtracted, so the peek lands on the start
                // of the next frame.
                input.advancePeekPosition(frameSize-7);
                continue;
            }

            return true;
        }

        return false;
    }

    @Override
    public List getSniffFailureDetails() {
        return Extractor.super.getSniffFailureDetails();
    }

    @Override
    public void init(ExtractorOutput output) {
        // Tracks are created before endTracks so the output receives the full track list before
        // being told it is complete.
        this.reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        output.endTracks();
        // No seek points are offered.
        output.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
    }

    @Override
    public void release() {
    }

    private static Extractor[] createExtractors() {
        return new Extractor[]{new Ac4Extractor()};
    }
}
