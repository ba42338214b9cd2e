/*
 * Scans a byte stream for a two-byte sync pattern, reads a 13-bit frame length, gathers that many
 * bytes and parses them as a LATM mux element, sending one audio frame per element to the
 * TrackOutput. Control runs consume → parsePayload → parseStreamMuxConfig (when a new config is
 * present) → readPayloadLength → outputFrame. The sync state, the partly gathered frame, the last
 * config and the running timestamp all carry over between consume calls. initialize must run
 * before consume, and setTimeOffset must run before the first frame is written, or an assertion
 * fails.
 */
package unnamed;

import androidx.media3.common.Format;

import java.util.Collections;

/** Parses a continuous LATM byte stream and extracts individual frames. */
public final class AdtsReader implements ElementaryStreamReader {
    /**
     * States of consume, in the order they are visited: look for the first sync byte, look for the
     * second, read the last length byte, then gather the frame bytes.
     */
    private static final int STATE_FINDING_SAMPLE = 0;
    private static final int STATE_FINDING_SYNC_2 = 1;
    private static final int STATE_READING_HEADER = 2;
    private static final int STATE_READING_SAMPLE = 3;

    private final String trackId;
    private final int selectionFlags;
    private final String language;
    /**
     * Wraps the same array that inputBuffer holds, so bytes copied into bitReader.data are what
     * outputFrame sends from inputBuffer.
     */
    private final ParsableBitArray bitReader;
    private final ByteReader inputBuffer;

    private TrackOutput trackOutput;
    /**
     * Starts at the unset marker checked in outputFrame; it is advanced by frameDurationUs after
     * each frame.
     */
    private long timeUs;
    private String mediaId;
    private Format format;
    private int state;
    private int bytesRead;
    /**
     * A 13-bit length taken from the header, so it is at most 8191 bytes.
     */
    private int frameSize;
    private int secondHeaderByte;
    private boolean hasConfig;
    /**
     * Holds audioMuxVersionA, not the 1-bit audioMuxVersion field.
     */
    private int audioMuxVersion;
    private int subframeCount;
    private int frameLengthType;
    private boolean otherDataPresent;
    /**
     * A count of bits, skipped after each frame's audio data.
     */
    private long otherDataLength;
    private int channels;
    private long frameDurationUs;
    private int sampleRate;
    private String codecs;

    public AdtsReader(String trackId, int selectionFlags, String language) {
        this.trackId = trackId;
        this.selectionFlags = selectionFlags;
        this.language = language;
        // The buffer starts at 1024 bytes and grows in STATE_READING_HEADER when a frame is
        // larger.
        inputBuffer = new ByteReader(1024);
        bitReader = new ParsableBitArray(inputBuffer.getData());
        timeUs = -9223372036854775807L;
    }

    /**
     * Reads a variable length escaped integer.
     *
     * @param input The {@link ParsableBitArray} to read from.
     * @return The integer value.
     */
    private static long readEscapedBits(ParsableBitArray input) {
        // The 2-bit prefix gives 1 to 4 bytes; for example, a prefix of 1 reads the next 16 bits.
        int bits = input.readBits(2) + 1;
        return input.readBits(8 * bits);
    }

// Private methods.

    private void parsePayload(ParsableBitArray data) throws DecodeException {
        // A leading 0 bit means a StreamMuxConfig follows; a 1 reuses the previous config, and the
        // frame is dropped if none has been seen since reset.
        if (!data.readBit()) {
            hasConfig = true;
            parseStreamMuxConfig(data);
        } else if (!hasConfig) {
            // Ignore payload (there is no config to parse it).
            return;
        }
        if (audioMuxVersion != 0) {
            // Only audioMuxVersionA 0 is supported.
            throw DecodeException.createForMalformed(null, null);
        }
        if (subframeCount != 0) {
            // Multiple subframes are not supported.
            throw DecodeException.createForMalformed(null, null);
        }
        // The local bytesRead hides the field of the same name; it is the frame length in bytes.
        int bytesRead = readPayloadLength(data);
        outputFrame(data, bytesRead);
        if (otherDataPresent) {
            data.skipBits((int) otherDataLength);
        }
    }

    private int parseAudioSpecificConfig(ParsableBitArray data) throws DecodeException {
        // Returns the number of bits the config took up, and sets codecs, channels and sampleRate
        // as a side effect; callers use the count to rewind and copy, or to skip.
        int bitPosition = data.getBitPosition();
        AudioSpecificConfig.Info audioSpecificConfig = AudioSpecificConfig.parse(data, true);
        codecs = audioSpecificConfig.codecs;
        channels = audioSpecificConfig.channels;
        sampleRate = audioSpecificConfig.sampleRate;
        return data.getBitPosition() - bitPosition;
    }

    private void parseFrameLengthType(ParsableBitArray data) {
        // Skips the fields that follow each type: 8 bits for type 0, 9 bits for type 1, 6 bits for
        // types 3 to 5 and 1 bit for types 6 and 7; type 2 throws.
        frameLengthType = data.readBits(3);
        switch (frameLengthType) {
            case 0:
                data.skipBits(8);
                break;
            case 1:
                data.skipBits(9);
                break;
            case 3:
            case 4:
            case 5:
                data.skipBits(6);
                break;
            case 6:
            case 7:
                data.skipBits(1);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private int readPayloadLength(ParsableBitArray data) throws DecodeException {
        // Adds up length bytes until one is not 0xFF; for example, FF FF 10 gives 255 + 255 + 16 =
        // 526.
        int muxSlotLengthBytes = 0;
        if (frameLengthType == 0) {
            int tmp;
            do {
                tmp = data.readBits(8);
                muxSlotLengthBytes += tmp;
            } while (tmp == 0xFF);
            return muxSlotLengthBytes;
        } else {
            throw DecodeException.createForMalformed(null, null);
        }
    }

    private void outputFrame(ParsableBitArray data, int frameSize) {
        // The position is treated as a bit offset. At bit 40 the frame starts at byte 5 of the
        // shared array, so the data is sent without copying.
        int bytePosition = data.getPosition();
        if ((bytePosition & 0x07) == 0) {
            // The audio data is byte-aligned, so we can output it directly.
            inputBuffer.setPosition(bytePosition >> 3);
        } else {
            // The audio data is not byte-aligned. We need to copy it before outputting.
            data.readBytes(inputBuffer.getData(), 0, frameSize * 8);
            // On the unaligned path the frame has just been copied to the start of the shared
            // array.
            inputBuffer.setPosition(0);
        }
        trackOutput.sampleData(inputBuffer, frameSize);

        // Fails when no time offset was set after construction or reset.
        Assertions.checkState(timeUs != -9223372036854775807L);
        trackOutput.sampleMetadata(timeUs, 1, frameSize, 0, null);
        // Each frame moves the timestamp forward by one fixed frame duration.
        timeUs += frameDurationUs;
    }

    private void parseStreamMuxConfig(ParsableBitArray data) throws DecodeException {
        // The local 1-bit version decides which fields are present; only audioMuxVersionA is kept
        // in the field.
        int audioMuxVersion = data.readBits(1);
        int audioMuxVersionA = 0;
        if (audioMuxVersion == 1) {
            audioMuxVersionA = data.readBits(1);
        }
        this.audioMuxVersion = audioMuxVersionA;
        if (audioMuxVersionA != 0) {
            // Only audioMuxVersionA 0 is supported.
            throw DecodeException.createForMalformed(null, null);
        }
        if (audioMuxVersion == 1) {
            readEscapedBits(data); // taraFullness
        }
        if (!data.readBit()) {
            // allStreamSameTimeFraming must be 1.
            throw DecodeException.createForMalformed(null, null);
        }
        // Kept so that parsePayload can reject any value other than 0.
        subframeCount = data.readBits(6);
        int numProgram = data.readBits(4);
        int numLayer = data.readBits(3);
        if (numProgram != 0 || numLayer != 0) {
            // Only a single program (0) and single layer (0) are supported.
            throw DecodeException.createForMalformed(null, null);
        }
        if (audioMuxVersion == 0) {
            // Parses the config once to learn its length in bits, then rewinds and copies exactly
            // those bits; for example, 13 bits gives (13 + 7) / 8 = 2 bytes.
            int startPosition = data.getPosition();
            int ascSize = parseAudioSpecificConfig(data);
            data.setPosition(startPosition);
            byte[] initializationData = new byte[(ascSize + 7) / 8];
            data.readBytes(initializationData, 0, ascSize);
            Format format = new Format.Builder()
                    .j0(mediaId)
                    .W(language)
                    .y0("audio/mp4a-latm")
                    .U(codecs)
                    .T(sampleRate)
                    .z0(channels)
                    .k0(Collections.singletonList(initializationData))
                    .n0(trackId)
                    .w0(selectionFlags)
                    .P();
            // The format is sent, and the frame duration recomputed, only when the config changes,
            // so a repeated identical config does nothing.
            if (!format.equals(this.format)) {
                this.format = format;
                // Duration of 1024 samples, in microseconds.
                frameDurationUs = 1024000000L / format.H;
                trackOutput.format(format);
            }
        } else {
            // On this path the config length is explicit, and the bits the parser did not consume
            // are skipped. No format is sent here.
            int ascLength = (int) readEscapedBits(data);
            int consumed = parseAudioSpecificConfig(data);
            data.skipBits(ascLength - consumed);
        }
        parseFrameLengthType(data);
        otherDataPresent = data.readBit();
        // Cleared so that a config without other data does not keep the previous length.
        otherDataLength = 0;
        if (otherDataPresent) {
            if (audioMuxVersion == 1) {
                otherDataLength = readEscapedBits(data);
            } else {
                boolean otherDataLenEsc;
                // Each 8-bit chunk follows an escape bit and is added in big-endian order; for
                // example, (1, 0x01) then (0, 0x20) gives 0x0120 = 288 bits.
                do {
                    otherDataLenEsc = data.readBit();
                    otherDataLength = (otherDataLength << 8) + data.readBits(8);
                } while (otherDataLenEsc);
            }
        }
        if (data.readBit()) {
            data.skipBits(8); // crcCheckSum
        }
    }

    private void ensureBufferCapacity(int requiredCapacity) {
        // Replaces the storage and points bitReader at the new array so that the two stay shared.
        // This happens before any frame bytes are gathered, so nothing is lost.
        inputBuffer.reset(requiredCapacity);
        bitReader.reset(inputBuffer.getData());
    }

// ElementaryStreamReader implementation.

    @Override
    public void initialize(
            ExtractorOutput extractorOutput, ChunkConsumer.ChunkCallback trackIdGenerator) {
        // A new ID is generated before it is read. The media ID is kept for the Format built
        // later.
        trackIdGenerator.generateNewId();
        trackOutput = extractorOutput.track(trackIdGenerator.getTrackId(), 1);
        mediaId = trackIdGenerator.getMediaId();
    }

    @Override
    public void reset() {
        // Also clears hasConfig, so frames that reuse a config are dropped until a new config
        // arrives. The stored format is kept.
        state = STATE_FINDING_SAMPLE;
        timeUs = -9223372036854775807L;
        hasConfig = false;
    }

    @Override
    public void setPrimed(boolean primed) {
        // Do nothing.
    }

    @Override
    public void setTimeOffset(long timeUs, int finishCode) {
        // finishCode is not used.
        this.timeUs = timeUs;
    }

    /**
     * Consumes the next input chunk. Frames are output to the track output.
     *
     * @param data The next input chunk.
     */
    @Override
    public void consume(ByteReader data) throws DecodeException {
        Assertions.checkNotNull(trackOutput);
        // Runs until the chunk is used up. The state persists, so a frame can span several calls.
        while (data.bytesLeft() > 0) {
            switch (state) {
                case STATE_FINDING_SAMPLE:
                    // First sync byte 0x56.
                    if (data.readUnsignedByte() == 86) {
                        state = STATE_FINDING_SYNC_2;
                    }
                    break;
                case STATE_FINDING_SYNC_2:
                    int headerByte = data.readUnsignedByte();
                    // The top three bits of the second byte must all be set, and the low five bits
                    // are the high part of the length. Another first sync byte keeps the search
                    // waiting for a second byte; anything else restarts the search.
                    if ((headerByte & 0xE0) == 224) {
                        secondHeaderByte = headerByte;
                        state = STATE_READING_HEADER;
                    } else if (headerByte != 86) {
                        state = STATE_FINDING_SAMPLE;
                    }
                    break;
                case STATE_READING_HEADER:
                    // For example, 0xE1 followed by 0x20 gives (0x01 << 8) | 0x20 = 288 bytes.
                    frameSize = ((secondHeaderByte & ~0xE0) << 8) | data.readUnsignedByte();
                    if (frameSize > inputBuffer.getData().length) {
                        ensureBufferCapacity(frameSize);
                    }
                    bytesRead = 0;
                    state = STATE_READING_SAMPLE;
                    break;
                case STATE_READING_SAMPLE:
                    // Copies as much as this chunk holds, up to the bytes still missing from the
                    // frame.
                    int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
                    data.readBytes(bitReader.data, bytesRead, bytesToRead);
                    bytesRead += bytesToRead;
                    if (bytesRead == frameSize) {
                        // Parsing starts from bit 0 once the frame is complete. If parsePayload
                        // throws, the state stays STATE_READING_SAMPLE.
                        bitReader.setPosition(0);
                        parsePayload(bitReader);
                        state = STATE_FINDING_SAMPLE;
                    }
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }
}
