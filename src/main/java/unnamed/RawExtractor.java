/*
 * Media extractor that passes a whole input through as one sample on a single track with the given
 * MIME type. init registers the track, ends track setup and publishes an unseekable map. read then
 * copies up to 1024 bytes per call until end of input, when one sample covering all written bytes
 * is committed. sniff accepts an input whose first headerSize bytes, read as an int, equal
 * headerValue.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class RawExtractor implements Extractor2 {
    private final int headerSize;
    private final int headerValue;
    private final String mimeType;
    private TrackOutput trackOutput;
    private ExtractorOutput extractorOutput;
    // 1 = reading, 2 = end of input
    private int state;
    private int bytesWritten;

    public RawExtractor(int headerValue, int headerSize, String mimeType) {
        this.headerValue = headerValue;
        this.headerSize = headerSize;
        this.mimeType = mimeType;
    }

    private void initTrack(String mimeType) {
        trackOutput = extractorOutput.track(1024, 4);
        trackOutput.format(
                new androidx.media3.common.a.b()
                        .W(mimeType)
                        .y0(mimeType)
                        .P());
        extractorOutput.endTracks();
        extractorOutput.seekMap(new UnsetSeekMap(/* durationUs= */ -9223372036854775807L));
        state = 1;
    }

    private void readChunk(ExtractorInput extractorInput) throws IOException {
        int bytesAppended =
                Checks.checkNotNull(trackOutput)
                        .sampleData(extractorInput, /* length= */ 1024, /* allowEndOfInput= */ true);
        // A result of -1 means end of input: all accumulated bytes are committed as one sample at
        // time 0 with flag 1. State then moves to 2, so later reads return -1.
        if (bytesAppended == -1) {
            state = 2;
            trackOutput.sampleMetadata(
                    /* timeUs= */ 0L, 1, bytesWritten, /* offset= */ 0, null);
            bytesWritten = 0;
        } else {
            bytesWritten += bytesAppended;
        }
    }

    @Override
    public void init(ExtractorOutput output) {
        extractorOutput = output;
        initTrack(mimeType);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        switch (state) {
            case 1:
                readChunk(input);
                return 0;
            case 2:
                return -1;
            default:
                // Any other state, such as the 0 held before init, is rejected.
                throw new IllegalStateException();
        }
    }

    @Override
    public void seek(long position, long timeUs) {
        // A seek to position 0, or any seek while still reading, restarts the sample with zero
        // bytes counted. A seek to a nonzero position after end of input leaves state at 2.
        if (position == 0 || state == 1) {
            state = 1;
            bytesWritten = 0;
        }
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Both header fields must be set; -1 in either makes checkState fail.
        Checks.checkState(headerValue != -1 && headerSize != -1);
        ByteReader byteReader = new ByteReader(headerSize);
        input.peekFully(byteReader.getData(), 0, headerSize);
        return byteReader.readInt() == headerValue;
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public Extractor2 getExtractor() {
        return CollectionHelpers.identity(this);
    }

    @Override
    public List getFormats() {
        return CollectionHelpers.emptyList(this);
    }
}
