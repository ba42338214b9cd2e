/*
 * Splits an audio/ac4 stream into samples for a TrackOutput with a state machine: 0 scans for a
 * sync word, 1 gathers a 16-byte header, 2 copies the rest of the frame. createTracks must run
 * before consume, and packetStarted supplies the timestamp given to each completed frame.
 * bytesRead carries progress across consume calls, so headers and frames may span any number of
 * buffers.
 */
package unnamed;

import androidx.media3.common.Format;

public final class Ac4Reader implements ElementaryStreamReader {
    private Format format;
    private String formatId;
    private int frameSize;
    /**
     * Timestamp for the next completed frame; -9223372036854775807 marks it unset until
     * packetStarted gives a value.
     */
    private long timeUs;
    private final ParsableBitArray headerBits;
    private final ByteReader headerBuffer;
    private final String label;
    private final String language;
    /**
     * Bytes of the current header or frame received so far; it keeps counting from 16 into the
     * payload, so frameSize is the full sample size including the header.
     */
    private int bytesRead;
    /**
     * Whether the last byte scanned was 0xAC, kept across calls so a sync word split between two
     * buffers is still found.
     */
    private boolean prevWasSync;
    private boolean crcFlag;

    private long frameDurationUs;
    private TrackOutput output;
    private final int sampleRate;
    private int state;

    public Ac4Reader(String language) {
        this((String) null, 0, language);
    }

    public Ac4Reader(String label, int sampleRate, String language) {
        // headerBuffer wraps the same 16-byte array as headerBits, so bytes copied in through
        // headerBuffer are what parseHeader reads bit by bit.
        this.headerBits = new ParsableBitArray(new byte[16]);
        this.headerBuffer = new ByteReader(this.headerBits.data);
        this.state = 0;
        this.bytesRead = 0;
        this.prevWasSync = false;
        this.crcFlag = false;
        this.timeUs = -9223372036854775807L;
        this.label = label;
        this.sampleRate = sampleRate;
        this.language = language;
    }

    private boolean fillBuffer(ByteReader byteReader, byte[] target, int targetLength) {
        // Copies only what is missing, e.g. with bytesRead 2, targetLength 16 and 5 bytes left it
        // copies 5, leaves bytesRead at 7 and returns false until a later call completes the
        // header.
        int bytesToRead = Math.min(byteReader.bytesLeft(), targetLength - this.bytesRead);
        byteReader.readBytes(target, this.bytesRead, bytesToRead);
        int total = this.bytesRead + bytesToRead;
        this.bytesRead = total;
        return total == targetLength;
    }

    private void parseHeader() {
        this.headerBits.setPosition(0);
        Ac4HeaderParser.FrameInfo frameInfo = Ac4HeaderParser.parseFrameInfo(this.headerBits);
        Format currentFormat = this.format;
        // A new format is built and sent to the output only when there is none yet or the parsed
        // frame info or mime type no longer matches it.
        if (currentFormat == null || frameInfo.channelCount != currentFormat.G || frameInfo.sampleRate != currentFormat.H || !"audio/ac4".equals(currentFormat.o)) {
            Format newFormat = new Format.Builder().j0(this.formatId).W(this.language).y0("audio/ac4").T(frameInfo.channelCount).z0(frameInfo.sampleRate).n0(this.label).w0(this.sampleRate).P();
            this.format = newFormat;
            this.output.format(newFormat);
        }
        this.frameSize = frameInfo.frameSize;
        this.frameDurationUs = (frameInfo.sampleCount * 1000000L) / this.format.H;
    }

    // Scans for the 0xAC sync byte followed by 0x40 or 0x41 (0x41 marks a CRC).
    private boolean findSyncFrame(ByteReader byteReader) {
        int unsignedByte;
        while (byteReader.bytesLeft() > 0) {
            if (this.prevWasSync) {
                unsignedByte = byteReader.readUnsignedByte();
                this.prevWasSync = unsignedByte == 172;
                if (unsignedByte == 64 || unsignedByte == 65) {
                    this.crcFlag = unsignedByte == 65;
                    return true;
                }
            } else {
                this.prevWasSync = byteReader.readUnsignedByte() == 172;
            }
        }
        return false;
    }

    @Override // unnamed.ElementaryStreamReader
    public void consume(ByteReader byteReader) {
        Assertions.checkNotNull(this.output);
        while (byteReader.bytesLeft() > 0) {
            int currentState = this.state;
            if (currentState == 0) {
                if (findSyncFrame(byteReader)) {
                    this.state = 1;
                    // findSyncFrame consumed both sync bytes, so they are written back as the
                    // first two header bytes and bytesRead starts at 2.
                    this.headerBuffer.getData()[0] = -84;
                    this.headerBuffer.getData()[1] = (byte) (this.crcFlag ? 65 : 64);
                    this.bytesRead = 2;
                }
            } else if (currentState != 1) {
                if (currentState == 2) {
                    int bytesToRead = Math.min(byteReader.bytesLeft(), this.frameSize - this.bytesRead);
                    this.output.sampleData(byteReader, bytesToRead);
                    int total = this.bytesRead + bytesToRead;
                    this.bytesRead = total;
                    if (total == this.frameSize) {
                        // packetStarted must have set timeUs before any frame completes.
                        Assertions.checkArgument(this.timeUs != -9223372036854775807L);
                        this.output.sampleMetadata(this.timeUs, 1, this.frameSize, 0, null);
                        // Later frames in the same packet get timestamps stepped by the duration
                        // from parseHeader.
                        this.timeUs += this.frameDurationUs;
                        this.state = 0;
                    }
                }
            } else if (fillBuffer(byteReader, this.headerBuffer.getData(), 16)) {
                parseHeader();
                this.headerBuffer.setPosition(0);
                this.output.sampleData(this.headerBuffer, 16);
                this.state = 2;
            }
        }
    }

    @Override // unnamed.ElementaryStreamReader
    public void reset() {
        this.state = 0;
        this.bytesRead = 0;
        this.prevWasSync = false;
        this.crcFlag = false;
        this.timeUs = -9223372036854775807L;
    }

    @Override // unnamed.ElementaryStreamReader
    public void packetFinished(boolean isEndOfInput) {
    }

    @Override // unnamed.ElementaryStreamReader
    public void packetStarted(long packetTimeUs, int flags) {
        this.timeUs = packetTimeUs;
    }

    @Override // unnamed.ElementaryStreamReader
    public void createTracks(ExtractorOutput extractorOutput, ChunkConsumer.ChunkCallback chunkCallback) {
        chunkCallback.reset();
        this.formatId = chunkCallback.getFormatId();
        this.output = extractorOutput.track(chunkCallback.getTrackId(), 1);
    }
}
