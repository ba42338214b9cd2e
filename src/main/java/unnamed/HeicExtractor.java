/*
 * Scans a sequence of boxes for the one whose type matches the constant in readHeader, then hands
 * that box's payload to an ImageReader that produces the samples. read drives a state machine: 0
 * reads a box header, 1 skips a box's payload, 2 sniffs and starts the ImageReader over the found
 * payload, 3 forwards each read to it, and 4 reports end of input. Offsets inside the payload are
 * mapped to the outer input through chunkStart. init must run before read, because declaring the
 * format and ending the stream both check the stored output.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

final class HeicExtractor implements Extractor2 {
    /**
     * Size of the current box from its header, header bytes included; replaced by the 64-bit value
     * when the 32-bit field is 1.
     */
    private long atomSize;
    private ImageChunk chunk;
    /**
     * Input offset of the first payload byte of the found box; -1 until readHeader finds it, and
     * again after a seek to 0.
     */
    private long chunkStart;
    private ExtractorInput input;
    private int atomType;
    /**
     * Header bytes already consumed for the current box: 0 before reading, 8 for a compact header,
     * 16 with the 64-bit size.
     */
    private int headerSize;
    private ExtractorOutput output;
    private SampleReader sampleReader;
    private int state;

    private ImageReader imageReader;

    private final ByteReader scratchBuffer;

    public HeicExtractor() {
        // 16 bytes hold the 8-byte compact header at offset 0 plus the optional 8-byte extended
        // size at offset 8.
        this.scratchBuffer = new ByteReader(16);
        this.chunkStart = -1L;
        this.state = 0;
    }

    /**
     * Moving to state 4 makes every later read return -1.
     */
    private void sendEndOfStream() {
        Assertions.checkNotNull(this.output).endTracks();
        this.output.seekMap(new Clock2.Base(-9223372036854775807L));
        this.state = 4;
    }

    /**
     * Declares one track and gives it a format carrying the "image/heic" string and a Metadata
     * whose single entry is the found chunk.
     */
    private void outputFormat(ImageChunk chunk) {
        Assertions.checkNotNull(this.output)
                .track(1024, 4)
                .format(new androidx.media3.common.Format.Builder().W("image/heic")
                        .r0(new Metadata(new Metadata.Entry[]{chunk})).P());
    }

    /**
     * Returns false only when input ends cleanly before a new header. Otherwise it sets state 2
     * for the sought box, or state 1 so the box's payload is skipped.
     */
    private boolean readHeader(ExtractorInput input) throws IOException {
        if (this.headerSize == 0) {
            // With allowEndOfInput set to true, a clean end returns false instead of throwing, and
            // read turns that into end of stream.
            if (!input.tryReadFully(this.scratchBuffer.getData(), 0, 8, true)) {
                return false;
            }
            this.headerSize = 8;
            this.scratchBuffer.setPosition(0);
            this.atomSize = this.scratchBuffer.readUnsignedInt();
            this.atomType = this.scratchBuffer.readInt();
        }
        // After the two reads above, the buffer position is 8, which is exactly where readFully
        // puts these bytes, so readLong picks up the 64-bit size.
        if (this.atomSize == 1L) {
            input.readFully(this.scratchBuffer.getData(), 8, 8);
            this.headerSize += 8;
            this.atomSize = this.scratchBuffer.readLong();
        }
        // 0x6D707664, the 'mpvd' box
        if (this.atomType == 1836086884) {
            // Example: a box at offset 100 with compact size 5000 leaves the position at 108,
            // giving a chunk that starts at 100, with its payload at chunkStart 108 and 4992 bytes
            // long.
            long position = input.getPosition();
            this.chunkStart = position;

            this.chunk = new ImageChunk(0L, position - this.headerSize, -9223372036854775807L, this.chunkStart, this.atomSize - this.headerSize);
            outputFormat(this.chunk);

            this.state = 2;
            return true;
        }
        this.state = 1;
        return true;
    }

    /**
     * Resetting headerSize to 0 makes the next readHeader read fresh header bytes.
     */
    private void skipAtom(ExtractorInput input) throws IOException {
        input.skipFully((int) (this.atomSize - this.headerSize));
        this.headerSize = 0;
        this.state = 0;
    }

    /**
     * Reads go through a SampleReader that views the input from chunkStart. The wrapper is rebuilt
     * whenever read is handed a different input object.
     */
    private int readSample(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        if (this.sampleReader == null || input != this.input) {
            this.input = input;
            this.sampleReader = new SampleReader(input, this.chunkStart);
        }
        int readResult = Assertions.checkNotNull(this.imageReader).read(this.sampleReader, positionHolder);
        // Result 1 leaves an offset counted from the payload start; adding chunkStart turns it
        // into a position in the outer input.
        if (readResult == 1) {
            positionHolder.position += this.chunkStart;
        }
        return readResult;
    }

    /**
     * Creates the ImageReader on first use. If the reader accepts the payload, it is wired to an
     * ImageTrackOutput and state 3 begins; otherwise the stream ends.
     */
    private void readImageItem(ExtractorInput input) throws IOException {
        if (this.imageReader == null) {
            this.imageReader = new ImageReader(SourceOptions.Listener.DEFAULT, 8);
        }
        this.sampleReader = new SampleReader(input, this.chunkStart);
        if (this.imageReader.sniff(this.sampleReader)) {
            this.imageReader.init(new ImageTrackOutput(this.chunkStart, Assertions.checkNotNull(this.output)));
            this.state = 3;
        } else {
            sendEndOfStream();
        }
    }

    @Override
    public void seek(long position, long timeUs) {
        // Seeking to 0 restarts the box scan and drops the ImageReader, which readImageItem
        // creates again.
        if (position == 0L) {
            this.state = 0;
            this.headerSize = 0;
            this.chunkStart = -1L;
            ImageReader imageReader = this.imageReader;
            if (imageReader != null) {
                imageReader.release();
                this.imageReader = null;
                return;
            }
            return;
        }
        // Other positions are forwarded only while samples are flowing; in states 0 to 2 they are
        // ignored.
        if (this.state == 3) {
            Assertions.checkNotNull(this.imageReader).seek(position, timeUs);
        }
    }

    @Override
    public Extractor2 getUnderlyingExtractor() {
        return CollectionHelpers.identity(this);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        // States 0 to 2 loop without returning, so one call can read and skip several boxes before
        // the first sample. A state outside 0 to 4 throws.
        while (true) {
            int state = this.state;
            if (state != 0) {
                if (state != 1) {
                    if (state != 2) {
                        if (state == 3) {
                            return readSample(input, positionHolder);
                        }
                        if (state == 4) {
                            return -1;
                        }
                        throw new IllegalStateException();
                    }
                    readImageItem(input);
                } else {
                    skipAtom(input);
                }
            } else if (!readHeader(input)) {
                sendEndOfStream();
                return -1;
            }
        }
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return Mp4Parser.seekMoovBox(input, true);
    }

    @Override
    public List getSniffFailureDetails() {
        return CollectionHelpers.emptyList(this);
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public void release() {
        ImageReader imageReader = this.imageReader;
        if (imageReader != null) {
            imageReader.release();
            this.imageReader = null;
        }
    }
}
