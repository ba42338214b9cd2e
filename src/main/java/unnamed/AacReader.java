package unnamed;

public final class AacReader implements ElementaryStreamReader {

    private final ByteReader headerScratch;
    private final ArrayUtils.Header headerParser;
    private final String mimeType;
    private final int flags;
    private final String label;
    private TrackOutput trackOutput;
    private String trackId;
    private int state = 0;
    private int frameBytesWritten;
    private int frameSize;
    private long timeUs;
    private long frameDurationUs;
    private boolean previousByteWasFF;
    private boolean formatSent;

    public AacReader(String label) {
        this(null, 0 , label);
    }

    public AacReader(String mimeType, int flags, String label) {
        headerScratch = new ByteReader(4);
        byte[] headerScratchData = headerScratch.getData();
        headerScratchData[0] = (byte) 0xFF;
        headerParser = new ArrayUtils.Header();
        timeUs = -9223372036854775807L;
        this.mimeType = mimeType;
        this.flags = flags;
        this.label = label;
    }

    @Override
    public void seek(long timeUs, int flags) {
        this.timeUs = timeUs;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput,
                             ChunkConsumer.ChunkCallback callback) {
        callback.advance();
        trackId = callback.getFormatId();
        trackOutput = extractorOutput.track(callback.getTrackId(), 1);
    }

    @Override
    public void consume(ByteReader data) {
        Assertions.checkNotNull(trackOutput); // Tracks must have been created.
        while (data.bytesLeft() > 0) {
            switch (state) {
            case 0:
                findSyncWord(data);
                break;
            case 1:
                readHeader(data);
                break;
            case 2:
                readFrameData(data);
                break;
            default:
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public void onDiscontinuity(boolean b) {

    }


    @Override
    public void resetState() {
        state = 0;
        frameBytesWritten = 0;
        previousByteWasFF = false;
        timeUs = -9223372036854775807L;
    }

    private void findSyncWord(ByteReader data) {
        byte[] adtsData = data.getData();
        int position = data.getPosition();
        int endOffset = data.getLimit();

        for (int i = position; i < endOffset; i++) {
            boolean byteIsFF = (adtsData[i] & 0xFF) == 0xFF;
            boolean found = previousByteWasFF && (adtsData[i] & 0xE0) == 0xE0;
            previousByteWasFF = byteIsFF;

            if (found) {
                data.setPosition(i + 1);
                previousByteWasFF = false;
                headerScratch.getData()[1] = adtsData[i];
                frameBytesWritten = 2;
                state = 1;
                return;
            }
        }

        data.setPosition(endOffset);
    }

    private void readFrameData(ByteReader output) {
        int bytesToWrite = Math.min(output.bytesLeft(), frameSize - frameBytesWritten);
        trackOutput.sampleData(output, bytesToWrite);

        frameBytesWritten += bytesToWrite;
        if (frameBytesWritten < frameSize) {
            return;
        }
        Assertions.checkState(timeUs != -9223372036854775807L);
        trackOutput.sampleMetadata(
                timeUs, 1, frameSize, /* offset= */ 0, null);
        timeUs += frameDurationUs;
        frameBytesWritten = 0;
        state = 0;
    }

    private void readHeader(ByteReader inputReader){
        int bytesToRead = Math.min(inputReader.bytesLeft(), 4 - frameBytesWritten);
        inputReader.readBytes(headerScratch.getData(), frameBytesWritten, bytesToRead);
        frameBytesWritten += bytesToRead;
        if (frameBytesWritten < 4) {
            return;
        }
        headerScratch.setPosition(0);
        if (!headerParser.parse(headerScratch.peekInt())) {
            frameBytesWritten = 0;
            state = 1;
            return;
        }
        frameSize = headerParser.frameSize;
        if (!formatSent) {
            frameDurationUs =
                    1000000L * headerParser.samplesPerFrame / headerParser.sampleRate;
            androidx.media3.common.a format =
                    new androidx.media3.common.a.b()
                            .j0(trackId)
                            .W(label)
                            .y0(headerParser.mimeType)
                            .o0(4096)
                            .T(headerParser.channels)
                            .z0(headerParser.sampleRate)
                            .n0(mimeType)
                            .w0(flags)
                            .P();
            trackOutput.format(format);
            formatSent = true;
        }
        headerScratch.setPosition(0);
        trackOutput.sampleData(headerScratch, 4);
        state = 2;
    }

}
