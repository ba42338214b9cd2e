/*
 * Demuxes an MPEG-2 transport stream. Input is buffered in a fixed array, each 188-byte packet is
 * found by its sync byte, its 4-byte header is decoded, and the payload is routed to a
 * ChunkConsumer keyed by PID. PID 0 starts with a PAT reader that registers one PMT reader per
 * program. Each PMT reader creates and starts the elementary stream readers and ends the tracks on
 * the output. Once tracks exist, read first lets the duration reader scan input of known length
 * outside HLS mode, then publishes the seek map, rewinds once to the start, and lets TsSeeker
 * drive seeks before normal packet parsing resumes.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Extracts data from the MPEG-2 TS container format.
 */
public final class TsExtractor implements Extractor2 {

    /**
     * Produces a single extractor in normal mode with flags 1, so init passes the output through
     * without wrapping it.
     */
    @Deprecated
    public static final ExtractorsFactory FACTORY = TsExtractor::createDefaultExtractors;

    private static final int MODE_NORMAL = 1;
    private static final int MODE_HLS = 2;
    private static final int TS_PACKET_SIZE = 188;
    private static final int TS_SYNC_BYTE = 0x47;
    private static final int MAX_PID_PLUS_ONE = 8192;
    /**
     * Sentinel meaning no timestamp is known, compared against adjuster and duration values.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long LENGTH_UNSET = -1L;
    private static final int RESULT_CONTINUE = 0;
    private static final int RESULT_SEEK = 1;
    private static final int RESULT_END_OF_INPUT = -1;
    private static final int FLAG_PAYLOAD_UNIT_START_INDICATOR = 1;
    private static final int FLAG_RANDOM_ACCESS_INDICATOR = 2;

    /**
     * 9400 bytes, which is exactly 50 packets of 188 bytes.
     */
    private final static int PACKETS_SIZE = 94 * 100;
    /**
     * Number of consecutive sync bytes, 188 bytes apart, that sniff requires before accepting the
     * input.
     */
    private final static int PACKETS_MAX_SURFIX_COUNT = 5;

    /**
     * An immutable single-element list in normal and HLS mode. In other modes it is growable so
     * the PMT reader can append one adjuster per extra program.
     */
    private final List<TimestampAdjuster> timestampAdjusters;
    private final ByteReader tsPacketBuffer;
    /**
     * Track keys already turned into readers (elementary PID, or stream type in HLS mode), so a
     * repeated PMT does not create duplicate tracks.
     */
    private final SparseBooleanArray seenPids;
    /**
     * Elementary PIDs assigned to tracks. Until hasTracks becomes true, isPidAllowed refuses
     * packets on these PIDs outside HLS mode.
     */
    private final SparseBooleanArray trackedPids;
    private final SparseArray<ChunkConsumer> payloadReaders;  // Indexed by pid
    /**
     * Last 4-bit continuity counter seen per PID. It is used to drop duplicate packets and to
     * reset readers on gaps.
     */
    private final SparseIntArray continuityCounters;
    private final int timestampSearchBytes;
    private final SourceOptions.Listener timestampAdjusterMode;
    private final int mode;
    private final int flags;

    private final TsDurationReader tsPayloadDemuxer;
    private final ChunkConsumer.Factory payloadReaderFactory;

    private boolean sentSeekMap;
    private boolean pendingSeek;
    private TsSeeker seeker;

    private ExtractorOutput output;
    /**
     * Outside HLS mode, counts PMT readers registered by the PAT but not yet parsed. Tracks are
     * ended when it reaches zero.
     */
    private int pmtTrackCount;
    private boolean hasTracks;

    /**
     * PID that carries PCR. It is overwritten by each parsed PMT and passed to the duration reader
     * and TsSeeker; it stays -1 until a PMT arrives.
     */
    private int pcrPid;
    /**
     * HLS-only reader for stream type 21. It is created once and shared by all PMTs.
     */
    private ChunkConsumer sdtPayloadReader;

    /**
     * Bytes skipped in a row while searching for a sync byte without a full packet being buffered.
     * It is reset once a complete packet is found.
     */
    private int continuityOffset;

    /**
     * Creates a new extractor for TS streams in normal mode.
     *
     * @param flags Flags for the extractor.
     * @param timestampAdjusterMode Passed to the output wrapper when tracks are created.
     */
    public TsExtractor(
            int flags,
            SourceOptions.Listener timestampAdjusterMode) {
        // Normal-mode defaults: an adjuster starting at 0, a payload reader factory built with 0,
        // and a timestamp search window of 112800 bytes, which is 600 packets.
        this(MODE_NORMAL, flags, timestampAdjusterMode, new TimestampAdjuster(0L), new TsPayloadReaderFactory(0),
                112800);
    }

    /**
     * Creates a new extractor for TS streams.
     *
     * @param mode Mode for parsing the stream.
     * @param flags Flags for the extractor.
     * @param timestampAdjusterMode Passed to the output wrapper when tracks are created.
     * @param timestampAdjuster Adjusts sample timestamps.
     * @param payloadReaderFactory Factory for injecting {@link ChunkConsumer}s, that read the TS payloads.
     * @param timestampSearchBytes The number of bytes to search for timestamps.
     */
    public TsExtractor(
            int mode,
            int flags,
            SourceOptions.Listener timestampAdjusterMode,
            TimestampAdjuster timestampAdjuster,
            ChunkConsumer.Factory payloadReaderFactory,
            int timestampSearchBytes) {
        this.payloadReaderFactory = Assertions.checkNotNull(payloadReaderFactory);
        this.timestampSearchBytes = timestampSearchBytes;
        this.mode = mode;
        this.flags = flags;
        this.timestampAdjusterMode = timestampAdjusterMode;
        // Modes other than normal and HLS get a mutable list, because multiple programs may each
        // add their own adjuster.
        if (mode == MODE_NORMAL || mode == MODE_HLS) {
            timestampAdjusters = Collections.singletonList(timestampAdjuster);
        } else {
            timestampAdjusters = new ArrayList<>();
            timestampAdjusters.add(timestampAdjuster);
        }
        // The buffer wraps the 9400-byte array with a limit of 0, so the first read starts empty
        // and fillBuffer appends from index 0.
        tsPacketBuffer = new ByteReader(new byte[PACKETS_SIZE], 0);
        seenPids = new SparseBooleanArray();
        trackedPids = new SparseBooleanArray();
        payloadReaders = new SparseArray<>();
        continuityCounters = new SparseIntArray();
        tsPayloadDemuxer = new TsDurationReader(timestampSearchBytes);
        // A do-nothing output until init supplies the real one, so readers started before init do
        // not hit a null output.
        output = ExtractorOutput.DUMMY_OUTPUT;
        pcrPid = -1;
        resetState();
    }

    // Extractor implementation.

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Borrows the packet buffer's array as scratch and peeks 940 bytes, which is 5 packets.
        // Each start offset from 0 to 187 is tried, with a sync byte required at offset + i * 188.
        // For example, candidate 3 checks bytes 3, 191, 379, 567 and 755. On a match the input is
        // skipped forward to that aligned position.
        byte[] scratch = tsPacketBuffer.getData();
        input.peekFully(scratch, 0, TS_PACKET_SIZE * PACKETS_MAX_SURFIX_COUNT);
        // Confirm that the input is transport stream aligned and contains at least 5 packets.
        for (int startPosCandidate = 0; startPosCandidate < TS_PACKET_SIZE; startPosCandidate++) {
            boolean patternFound = true;
            for (int i = 0; i < PACKETS_MAX_SURFIX_COUNT; i++) {
                if (scratch[startPosCandidate + i * TS_PACKET_SIZE] != TS_SYNC_BYTE) {
                    patternFound = false;
                    break;
                }
            }
            if (patternFound) {
                input.skipFully(startPosCandidate);
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(ExtractorOutput output) {
        // When bit 0 of flags is clear, the output is wrapped in ListeningExtractorOutput with
        // timestampAdjusterMode. When it is set, the output is used as given.
        this.output = ((flags & 1) == 0)?
                new ListeningExtractorOutput(output, timestampAdjusterMode) :
                output;
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public Extractor2 getDelegate() {
        return CollectionHelpers.identity(this);
    }

    @Override
    public List getTrackInfos() {
        return CollectionHelpers.emptyList(this);
    }

    @Override
    public void seek(long position, long timeUs) {
        // Seeking is not allowed in HLS mode; checkState fails there.
        Assertions.checkState(mode != MODE_HLS);
        TimestampAdjuster timestampAdjuster;
        int timestampAdjustersCount = timestampAdjusters.size();
        for (int i = 0; i < timestampAdjustersCount; i++) {
            timestampAdjuster = timestampAdjusters.get(i);
            // An adjuster is reset to timeUs when it has no last sample yet, or when its first
            // sample is known, non-zero and different from the target time.
            boolean resetTimestampAdjuster = timestampAdjuster.getLastSampleUs() == TIME_UNSET;
            if (!resetTimestampAdjuster) {
                long firstSampleUs = timestampAdjuster.getFirstSampleUs();
                resetTimestampAdjuster = firstSampleUs != TIME_UNSET
                        && firstSampleUs != 0
                        && firstSampleUs != timeUs;
            }
            if (resetTimestampAdjuster) {
                timestampAdjuster.reset(timeUs);
            }
        }
        // A seek to 0 does not retarget the seeker, which lets the rewind triggered by pendingSeek
        // leave a running search untouched.
        if (timeUs != 0 && seeker != null) {
            seeker.setTargetTimeUs(timeUs);
        }
        // Drops buffered bytes, counters and reader state, so parsing restarts cleanly at the new
        // input position.
        tsPacketBuffer.reset(0);
        continuityCounters.clear();
        for (int i = 0; i < payloadReaders.size(); i++) {
            payloadReaders.valueAt(i).reset();
        }
        continuityOffset = 0;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        long inputLength = input.getLength();
        boolean canSilentlyIgnore = mode == MODE_HLS;
        if (hasTracks) {
            // While the input length is known, the mode is not HLS and the duration has not been
            // reached, the duration reader consumes the input and its result code is returned
            // unchanged.
            boolean canProcessRead =
                    !(canSilentlyIgnore || inputLength == LENGTH_UNSET) && !tsPayloadDemuxer.isDurationReached();
            if (canProcessRead) {
                return tsPayloadDemuxer.read(input, seekPosition, pcrPid);
            }
            maybeOutputSeekMap(inputLength);
            // Set once the tracks end on input of known length. The first read afterwards resets
            // state and, unless the input is already at 0, asks the caller to seek back to 0.
            if (pendingSeek) {
                pendingSeek = false;
                seek(/* position= */ 0, /* timeUs= */ 0);
                if (input.getPosition() != 0) {
                    seekPosition.position = 0;
                    return RESULT_SEEK;
                }
            }
            if (seeker != null && seeker.isSeeking()) {
                return seeker.seek(input, seekPosition);
            }
        }

        // At end of input, each flushable reader that wants it is fed an empty buffer marked as a
        // payload unit start, so any partly assembled unit is emitted before end of input is
        // reported.
        if (!fillBuffer(input)) {
            for (int i = 0; i < payloadReaders.size(); i++) {
                ChunkConsumer payloadReader = payloadReaders.valueAt(i);
                if (payloadReader instanceof FlushablePayloadReader) {
                    FlushablePayloadReader flushablePayloadReader = (FlushablePayloadReader) payloadReader;
                    if (flushablePayloadReader.shouldFlush(canSilentlyIgnore)) {
                        ByteReader data = new ByteReader();
                        flushablePayloadReader.consume(data, FLAG_PAYLOAD_UNIT_START_INDICATOR);
                    }
                }
            }
            return RESULT_END_OF_INPUT;
        }

        // If the packet starting at the next sync byte ends past the buffered limit, it is
        // incomplete. Returning CONTINUE lets the next call compact the buffer and read more.
        int endOfPacket = findSyncByte();
        int limit = tsPacketBuffer.getLimit();

        if (endOfPacket > limit) {
            return RESULT_CONTINUE;
        }

        // Read the TS header.
        int tsPacketHeader = tsPacketBuffer.readInt();

        // Discard packets with their TEI flag set
        if ((tsPacketHeader & 0x800000) != 0) {
            tsPacketBuffer.setPosition(endOfPacket);
            return RESULT_CONTINUE;
        }

        // Bit 0x400000 of the header is the payload-unit-start flag, mapped to
        // FLAG_PAYLOAD_UNIT_START_INDICATOR for the reader.
        int packetHeaderFlags = (tsPacketHeader & 0x400000) != 0 ? FLAG_PAYLOAD_UNIT_START_INDICATOR : 0;

        // The 13-bit PID sits under mask 0x1FFF00. For example, header 0x47401100 gives PID 0x11,
        // which is 17, with the unit-start bit set.
        int pid = (tsPacketHeader & 0x1FFF00) >> 8;
        boolean adaptationFieldExists = (tsPacketHeader & 0x20) != 0;
        boolean payloadExists =  (tsPacketHeader & 0x10) != 0;
        // Packets with no payload, or on a PID without a registered reader, are skipped whole.
        ChunkConsumer payloadReader = payloadExists? payloadReaders.get(pid) : null;
        if (payloadReader == null) {
            tsPacketBuffer.setPosition(endOfPacket);
            return RESULT_CONTINUE;
        }
        if (mode != MODE_HLS) {
            // Discard packets whose continuity counter repeats the one of the preceding packet.
            int continuityCounter = tsPacketHeader & 0xf;
            // If the PID has no counter yet, the default is counter - 1, so the first packet on a
            // PID counts as continuous. The counter wraps, so 15 followed by 0 is also continuous.
            int previousCounter = continuityCounters.get(pid, continuityCounter - 1);
            continuityCounters.put(pid, continuityCounter);
            if (previousCounter == continuityCounter) {
                tsPacketBuffer.setPosition(endOfPacket);
                return RESULT_CONTINUE;
            }
            if (continuityCounter != ((previousCounter + 1) & 0xF)) {
                // Continuity is broken, reset the payload reader.
                payloadReader.reset();
            }
        }

        // Skip the adaptation field.
        if (adaptationFieldExists) {
            // The length byte covers the flags byte read next, hence the skip of size - 1 to reach
            // the payload.
            int adaptationFieldSize = tsPacketBuffer.readUnsignedByte();
            // Random access indicator (0x40) of the adaptation field flags.
            packetHeaderFlags |= (tsPacketBuffer.readUnsignedByte() & 0x40) != 0 ? FLAG_RANDOM_ACCESS_INDICATOR : 0;
            tsPacketBuffer.skipBytes(adaptationFieldSize - 1);
        }

        // Remembered so the code can detect whether consuming this packet, for example through a
        // PMT reader, was what ended the tracks.
        boolean wereTracksEnabled = hasTracks;

        if (isPidAllowed(pid)) {
            // Narrowing the limit to the packet end keeps the reader inside this packet. The
            // original limit is restored afterwards so the remaining buffered packets stay
            // readable.
            tsPacketBuffer.setLimit(endOfPacket);
            payloadReader.consume(tsPacketBuffer, packetHeaderFlags);
            tsPacketBuffer.setLimit(limit);
        }

        if (mode != MODE_HLS
                && !wereTracksEnabled
                && hasTracks
                && inputLength != LENGTH_UNSET) {
            // Tracks were just ended on an input of known length: seek back to the start.
            pendingSeek = true;
        }

        // Moves past the packet however many bytes the reader actually consumed, keeping the
        // buffer aligned on packet boundaries.
        tsPacketBuffer.setPosition(endOfPacket);
        return RESULT_CONTINUE;
    }

    // Internals.

    private void maybeOutputSeekMap(long inputLength) {
        // Runs at most once. A known duration produces a TsSeeker, built from the duration
        // reader's adjuster and the PCR PID, whose seek map is published. An unknown duration
        // publishes a Clock2.Base with the unset duration instead.
        if (!sentSeekMap) {
            sentSeekMap = true;
            if (tsPayloadDemuxer.getDurationUs() != TIME_UNSET) {
                seeker =
                        new TsSeeker(
                                tsPayloadDemuxer.getTimestampAdjuster(),
                                tsPayloadDemuxer.getDurationUs(),
                                inputLength,
                                pcrPid,
                                timestampSearchBytes);
                output.seekMap(seeker.getSeekMap());

            } else {
                output.seekMap(new Clock2.Base(tsPayloadDemuxer.getDurationUs()));
            }
        }
    }

    /**
     * Returns whether a pid is allowed for consumption, based on the mode and {@link
     * #hasTracks}.
     */
    private boolean isPidAllowed(int pid) {
        // Outside HLS mode, packets on elementary PIDs that tracks were assigned to are dropped
        // until the tracks are ended. PAT and PMT PIDs are not in trackedPids, so they always
        // pass.
        return mode == MODE_HLS || hasTracks || !trackedPids.get(pid, /* valueIfKeyNotFound= */ false);
    }

    private void resetState() {
        seenPids.clear();
        payloadReaders.clear();
        // Factory-supplied readers come first, and the PAT reader is then put on PID 0, replacing
        // any factory reader registered for that PID.
        SparseArray<ChunkConsumer> initialPayloadReaders = payloadReaderFactory.createInitialReaders();
        for (int i = 0, n = initialPayloadReaders.size(); i < n; i++) {
            payloadReaders.put(initialPayloadReaders.keyAt(i), initialPayloadReaders.valueAt(i));
        }
        // The PAT is carried on pid 0.
        payloadReaders.put(0, new BlockDecoder(new PatReader()));
        sdtPayloadReader = null;
    }

    private static Extractor2[] createDefaultExtractors() {
        return new Extractor2[] {
                new TsExtractor(1, SourceOptions.Listener.DEFAULT)
        };
    }

    private boolean fillBuffer(ExtractorInput input) throws IOException {
        byte[] data = tsPacketBuffer.getData();
        // Compacts the buffer when fewer than 188 bytes of space remain after the read position.
        // For example, at position 9300 only 100 bytes remain, so the unread bytes are moved to
        // the front of the array.
        if (TS_PACKET_SIZE > (PACKETS_SIZE - tsPacketBuffer.getPosition())) {
            // Shift the remaining data from current position to the start of the buffer.
            int bytesLeft = tsPacketBuffer.bytesLeft();
            if (bytesLeft > 0) {
                System.arraycopy(data, tsPacketBuffer.getPosition(), data, 0, bytesLeft);
            }
            tsPacketBuffer.setData(data, bytesLeft);
        }
        // Read until at least one full packet is buffered.
        while (tsPacketBuffer.bytesLeft() < TS_PACKET_SIZE) {
            int limit = tsPacketBuffer.getLimit();
            int bytesRead = input.read(data, limit, PACKETS_SIZE - limit);
            if (bytesRead == -1) {
                return false;
            }
            tsPacketBuffer.setLimit(limit + bytesRead);
        }
        return true;
    }

    /**
     * Moves the position of the TS packet buffer to the next sync byte and returns the position
     * just after the packet that starts there.
     *
     * @throws DecodeException in HLS mode, if more than two packets' worth of bytes were skipped
     *     without finding a complete packet.
     * @return The end position of the packet starting at the sync byte.
     */
    private int findSyncByte() throws DecodeException {
        int startOfData = tsPacketBuffer.getPosition();
        int limitOfData = tsPacketBuffer.getLimit();
        int startPacketPos = TsUtil.findSyncBytePosition(tsPacketBuffer.getData(), startOfData, limitOfData);
        int nextPacketPos = startPacketPos + TS_PACKET_SIZE;
        tsPacketBuffer.setPosition(startPacketPos);
        // Only incomplete packets add to the skipped-byte count. In HLS mode, exceeding 376 bytes
        // (two packets) raises the error described above.
        if (nextPacketPos > limitOfData) {
            continuityOffset += (startPacketPos - startOfData);
            if (mode == MODE_HLS && continuityOffset > TS_PACKET_SIZE * 2) {
                throw DecodeException.create(
                        "Cannot find sync byte. Most likely not a Transport Stream.", /* cause= */ null);
            }
        } else {
            continuityOffset = 0;
        }
        return nextPacketPos;
    }

    /**
     * Parses PAT section.
     */
    private class PatReader implements SectionPayloadReader {

        private final ParsableBitArray patScratch;

        public PatReader() {
            patScratch = new ParsableBitArray(new byte[4]);
        }

        /**
         * Table id 0 is required, and the next byte's top bit must be set, otherwise the section
         * is ignored.
         */
        @Override
        public void parse(ByteReader sectionData) {
            if (sectionData.readUnsignedByte() != 0) {
                return;
            }

            if ((0x80 & sectionData.readUnsignedByte()) == 0) {
                return;
            }

            // Skip the rest of section_length, transport_stream_id, version_number,
            // current_next_indicator, section_number and last_section_number.
            sectionData.skipBytes(6);

            // Each program entry takes 4 bytes.
            int programNumbersLength = sectionData.bytesLeft() / 4;
            for (int i = 0; i < programNumbersLength; i++) {
                sectionData.readBytes(patScratch, 4);
                // program_number(16), reserved(3)
                int programNumber = patScratch.readBits(16);
                patScratch.skipBits(3);
                if (programNumber == 0) {
                    // network_PID(13)
                    patScratch.skipBits(13);
                } else {
                    // program_map_PID(13)
                    int pid = patScratch.readBits(13);
                    // A PMT PID that already has a reader is not registered twice, so
                    // pmtTrackCount counts distinct PMT PIDs only.
                    if (payloadReaders.get(pid) == null) {
                        ChunkConsumer pmtPayloadReader = new BlockDecoder(new PmtReader(pid));
                        payloadReaders.put(pid, pmtPayloadReader);
                        pmtTrackCount++;
                    }
                }
            }

            // Outside HLS mode the PAT reader is removed after its first accepted section, so
            // later PAT repeats are dropped as PID 0 packets without a reader.
            if (mode != MODE_HLS) {
                payloadReaders.remove(0);
            }
        }

        @Override
        public void initSection(
                TimestampAdjuster timestampAdjuster,
                ExtractorOutput output,
                ChunkCallback idGenerator) {
            // no-op
        }
    }

    /**
     * Parses PMT section.
     */
    private class PmtReader implements SectionPayloadReader {

        private final ParsableBitArray pmtScratch;
        private final SparseArray<ChunkConsumer> trackMap;
        private final SparseIntArray trackPidVersionMap;
        private final int pid;

        public PmtReader(int pid) {
            pmtScratch = new ParsableBitArray(new byte[5]);
            trackMap = new SparseArray<>();
            trackPidVersionMap = new SparseIntArray();
            this.pid = pid;
        }

        /**
         * Walks the tag and length descriptors inside esInfoLength bytes and stops early if a
         * descriptor would run past the end. Descriptors that set a stream type override earlier
         * ones, so the last match wins. The result also carries a copy of the raw descriptor
         * bytes.
         */
        private ChunkConsumer.Info parseDescriptors(ByteReader data, int esInfoLength) {
            int descriptorsStartPosition = data.getPosition();
            int descriptorsEndPosition = descriptorsStartPosition + esInfoLength;
            int streamType = -1;
            String language = null;
            List<ChunkConsumer.Entry> dvbSubitems = null;
            int audioType = 0;
            while (data.getPosition() < descriptorsEndPosition) {
                int descriptorTag = data.readUnsignedByte();
                int descriptorLength = data.readUnsignedByte();
                int positionOfNextDescriptor = data.getPosition() + descriptorLength;
                // A descriptor that overruns the range stops the walk. The position is still moved
                // to the range end below, so the caller stays aligned on the next entry.
                if(positionOfNextDescriptor > descriptorsEndPosition){
                    break;
                }

                if (descriptorTag == 5) {
                    // Registration descriptor.
                    long formatIdentifier = data.readUnsignedInt();
                    if (formatIdentifier != 1094921523L) { // "AC-3"
                        if (formatIdentifier == 1161904947L) { // "EAC3"
                            streamType = 135;
                        } else if (formatIdentifier == 1094921524L) { // "AC-4"
                            streamType = 172;
                        } else if (formatIdentifier == 1212503619L) { // "HEVC"
                            streamType = 36;
                        }
                    } else {
                        streamType = 129;
                    }
                } else if (descriptorTag == 106) {
                    streamType = 129;
                } else if (descriptorTag == 122) {
                    streamType = 135;
                } else if (descriptorTag == 127) {
                    int extensionDescriptorTag = data.readUnsignedByte();
                    if (extensionDescriptorTag == 21) {
                        streamType = 172;
                    } else if (extensionDescriptorTag == 14) {
                        streamType = 136;
                    } else if (extensionDescriptorTag == 33) {
                        streamType = 139;
                    }
                } else if (descriptorTag == 123) {
                    streamType = 138;
                } else if (descriptorTag == 10) {
                    // ISO 639 language descriptor.
                    language = data.readString(3).trim();
                    audioType = data.readUnsignedByte();
                } else if (descriptorTag == 89) {
                    // Subtitling descriptor.
                    dvbSubitems = new ArrayList<>();
                    // Each subtitling entry is 8 bytes: a 3-byte language, 1 type byte and 4 bytes
                    // of initialization data, read until the descriptor ends.
                    while (data.getPosition() < positionOfNextDescriptor) {
                        String dvbLanguage = data.readString(3).trim();
                        int dvbSubtitlingType = data.readUnsignedByte();
                        byte[] initializationData = new byte[4];
                        data.readBytes(initializationData, 0, 4);
                        dvbSubitems.add(new ChunkConsumer.Entry(dvbLanguage, dvbSubtitlingType, initializationData));
                    }
                    streamType = 89;
                } else if (descriptorTag == 111) {
                    streamType = 257;
                }
                // Skips whatever part of the descriptor was not read, including tags this method
                // ignores.
                data.skipBytes(positionOfNextDescriptor - data.getPosition());
            }
            data.setPosition(descriptorsEndPosition);
            return new ChunkConsumer.Info(streamType,
                    language, audioType,
                    dvbSubitems,
                    Arrays.copyOfRange(data.getData(), descriptorsStartPosition, descriptorsEndPosition));
        }

        @Override
        public void parse(ByteReader sectionData) {
            // Table id 2 is required; any other table id is ignored.
            if (sectionData.readUnsignedByte() != 2) {
                return;
            }
            TimestampAdjuster timestampAdjuster;
            if (mode == MODE_NORMAL || mode == MODE_HLS || pmtTrackCount == 1) {
                timestampAdjuster = timestampAdjusters.get(0);
            } else {
                // Further programs get their own adjuster, started from the first one's value.
                timestampAdjuster = new TimestampAdjuster(timestampAdjusters.get(0).getFirstSampleUs());
                timestampAdjusters.add(timestampAdjuster);
            }

            if ((0x80 & sectionData.readUnsignedByte()) == 0) {
                return;
            }

            // Skip the rest of section_length.
            sectionData.skipBytes(1);

            int programNumber = sectionData.readUnsignedShort();

            // version_number, current_next_indicator, section_number, last_section_number
            sectionData.skipBytes(3);

            // reserved(3), PCR_PID(13)
            sectionData.readBytes(pmtScratch, 2);
            pmtScratch.skipBits(3);
            // Each parsed PMT overwrites the shared pcrPid, so with several programs the last one
            // parsed wins.
            TsExtractor.this.pcrPid = pmtScratch.readBits(13);

            // reserved(4), program_info_length(12)
            sectionData.readBytes(pmtScratch, 2);
            pmtScratch.skipBits(4);

            // Program-level descriptors are not used and are skipped by their 12-bit length.
            sectionData.skipBytes(pmtScratch.readBits(12));

            if (mode == MODE_HLS && sdtPayloadReader == null) {
                // In HLS mode one reader for stream type 21 is created once and shared.
                ChunkConsumer.Info streamDescriptor =
                        new ChunkConsumer.Info(
                                21,
                                null,
                                0,
                                null,
                                ArrayConstants.EMPTY_BYTE_ARRAY);
                sdtPayloadReader = payloadReaderFactory.createPayloadReader(
                        21, streamDescriptor);
                if (sdtPayloadReader != null) {
                    sdtPayloadReader.start(
                            timestampAdjuster, output, new ChunkCallback(programNumber, 21, MAX_PID_PLUS_ONE));
                }
            }

            trackMap.clear();
            trackPidVersionMap.clear();
            // Each stream entry is a 5-byte header followed by esInfoLength descriptor bytes, so
            // both are subtracted from the remaining count.
            int remainingEntriesLength = sectionData.bytesLeft();
            while (remainingEntriesLength > 0) {
                sectionData.readBytes(pmtScratch, 5);

                // stream_type(8)
                int streamType = pmtScratch.readBits(8);

                // reserved(3), elementary_PID(13)
                pmtScratch.skipBits(3);
                int elementaryPid = pmtScratch.readBits(13);

                // reserved(4), ES_info_length(12)
                pmtScratch.skipBits(4);
                int esInfoLength = pmtScratch.readBits(12);

                // Read descriptors.
                ChunkConsumer.Info streamDescriptor = parseDescriptors(sectionData, esInfoLength);
                if (streamType == 6 || streamType == 5) {
                    // Private data streams take the stream type found in the descriptors.
                    streamType = streamDescriptor.streamType;
                }

                remainingEntriesLength -= esInfoLength + 5;

                // In HLS mode tracks are keyed by stream type, so only one stream per type is kept.
                int trackPid = mode == MODE_HLS ? streamType : elementaryPid;
                // This check comes after the descriptors have been consumed and the count
                // decremented, so skipping a known track keeps the section position consistent.
                if (seenPids.get(trackPid)) {
                    continue;
                }

                ChunkConsumer reader =
                        mode == MODE_HLS && streamType == 21
                                ? sdtPayloadReader
                                : payloadReaderFactory.createPayloadReader(
                                streamType, streamDescriptor);
                // Outside HLS mode every entry is taken. In HLS mode the lowest elementary PID per
                // stream type wins, and the default of 8192 is larger than any 13-bit PID, so the
                // first entry of each type is always accepted.
                if (mode != MODE_HLS || elementaryPid < trackPidVersionMap.get(trackPid, MAX_PID_PLUS_ONE)) {
                    trackPidVersionMap.put(trackPid, elementaryPid);
                    trackMap.put(trackPid, reader);
                }
            }
            final int loopsCount = trackPidVersionMap.size();
            for (int i = 0; i < loopsCount; ++i) {
                int trackPid = trackPidVersionMap.keyAt(i);
                int trackPidVersion = trackPidVersionMap.valueAt(i);
                // seenPids is keyed by the track key, while trackedPids and payloadReaders are
                // keyed by elementary PID. A null reader, returned when the factory does not
                // handle a type, still marks the track as seen, so its packets are skipped.
                seenPids.put(trackPid, true);
                trackedPids.put(trackPidVersion, true);
                ChunkConsumer reader = trackMap.valueAt(i);
                if (reader != null) {
                    // The shared HLS reader was already started when it was created, so it is only
                    // registered here.
                    if (reader != sdtPayloadReader) {
                        reader.start(
                                timestampAdjuster,
                                output,
                                new ChunkCallback(programNumber, trackPid, MAX_PID_PLUS_ONE));
                    }
                    payloadReaders.put(trackPidVersion, reader);
                }
            }

            // HLS ends the tracks on the first PMT. Otherwise this PMT's reader is removed. Normal
            // mode ends the tracks after one PMT, and other modes wait until every PMT registered
            // by the PAT has been parsed.
            if (mode == MODE_HLS) {
                if (!hasTracks) {
                    output.endTracks();
                    pmtTrackCount = 0;
                    hasTracks = true;
                }
            } else {
                payloadReaders.remove(pid);
                pmtTrackCount = mode == MODE_NORMAL ? 0 : pmtTrackCount - 1;
                if (pmtTrackCount == 0) {
                    output.endTracks();
                    hasTracks = true;
                }
            }
        }

        @Override
        public void initSection(
                TimestampAdjuster timestampAdjuster,
                ExtractorOutput output,
                ChunkCallback idGenerator) {
            // no-op
        }
    }

}
