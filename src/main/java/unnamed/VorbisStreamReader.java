/*
 * Parses Ogg Vorbis streams packet by packet on top of OggPacketReader. readHeaders feeds the
 * first three packets to readSetup, which stores the identification header, then the setup header,
 * then builds a VorbisSetup including the mode table; that third packet also yields the stream
 * format. Afterwards readPacketGranule derives each audio packet's sample count from its own block
 * size and the previous packet's, then appends the count to the packet. onSeek and onReset rewind
 * the previous-block state, and onReset with headerData also discards the parsed headers so
 * parsing starts over.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.VorbisUtil.VorbisIdHeader;
import unnamed.VorbisUtil.VorbisMode;
import unnamed.VorbisUtil.VorbisSetupHeader;

final class VorbisStreamReader extends OggPacketReader {

    /**
     * Bundles everything readPacketGranule needs after the headers: the block sizes, the mode
     * table, and the bit width used to read a mode index.
     */
    static final class VorbisSetup {
        public final VorbisIdHeader identificationHeader;
        public final VorbisSetupHeader setupHeader;
        public final byte[] setupBytes;
        public final VorbisMode[] modes;
        public final int modeCount;

        public VorbisSetup(
                VorbisIdHeader identificationHeader,
                VorbisSetupHeader setupHeader,
                byte[] setupBytes,
                VorbisMode[] modes,
                int modeCount) {
            this.identificationHeader = identificationHeader;
            this.setupHeader = setupHeader;
            this.setupBytes = setupBytes;
            this.modes = modes;
            this.modeCount = modeCount;
        }
    }

    /**
     * A packet's sample count depends on both its own block size and the one before it, so this
     * state carries from packet to packet.
     */
    private boolean hasPreviousPacket;
    private int previousBlockSize;
    private VorbisSetup setup;

    /**
     * Filled one per packet by readSetup; whichever of these is still null tells readSetup what
     * the next header packet holds.
     */
    private VorbisIdHeader identificationHeader;
    private VorbisSetupHeader setupHeader;

    /**
     * Appends the low 32 bits of granule as four little-endian bytes after the current limit. If
     * the array is too small it is replaced by a copy four bytes longer; otherwise the limit just
     * grows. For example, 576 (0x240) appends 0x40, 0x02, 0x00, 0x00.
     */
    static void writePageGranule(ByteReader oggPacket, long granule) {
        if (oggPacket.capacity() < oggPacket.limit() + 4) {
            oggPacket.setData(Arrays.copyOf(oggPacket.getData(), oggPacket.limit() + 4));
        } else {
            oggPacket.setLimit(oggPacket.limit() + 4);
        }
        byte[] data = oggPacket.getData();
        data[oggPacket.limit() - 4] = (byte) (granule & 0xFF);
        data[oggPacket.limit() - 3] = (byte) ((granule >>> 8) & 0xFF);
        data[oggPacket.limit() - 2] = (byte) ((granule >>> 16) & 0xFF);
        data[oggPacket.limit() - 1] = (byte) ((granule >>> 24) & 0xFF);
    }

    /**
     * The mode index starts at bit 1 of the packet's first byte and is modeCount bits wide. That
     * mode's blockFlag selects the long block size when set and the short one when clear.
     */
    private static int getPacketBlockSize(byte packetByte, VorbisSetup vorbisSetup) {
        int modeIndex = decodeModeBits(packetByte, vorbisSetup.modeCount, 1);
        boolean blockFlag = vorbisSetup.modes[modeIndex].blockFlag;
        int currentBlockSize =
                !blockFlag
                        ? vorbisSetup.identificationHeader.blockSizeShort
                        : vorbisSetup.identificationHeader.blockSizeLong;
        return currentBlockSize;
    }

    // Reads modeCount bits of firstByte, starting at bit offset.
    static int decodeModeBits(byte firstByte, int modeCount, int offset) {
        // Shifting moves the wanted bits down and 0xFF >>> (8 - modeCount) keeps modeCount of
        // them. For example, byte 6 with modeCount 2 and offset 1 gives 3 & 3 = 3, while modeCount
        // 0 gives a mask of 0 and therefore index 0.
        return (firstByte >> offset) & (0xFF >>> (8 - modeCount));
    }

    /**
     * Turns a DecodeException into false, so callers get a plain yes or no instead of handling the
     * exception.
     */
    public static boolean isSetupHeader(ByteReader headerBlock) {
        try {
            return VorbisUtil.checkHeader(1, headerBlock, true);
        } catch (DecodeException e) {
            return false;
        }
    }

    @Override
    protected void onSeek(long timeUs) {
        super.onSeek(timeUs);
        // After a seek to a nonzero time, the first packet is treated as having a predecessor of
        // the short block size, so its count is non-zero. At time 0 it counts as the first packet
        // and yields 0.
        hasPreviousPacket = timeUs != 0;
        previousBlockSize = identificationHeader != null ? identificationHeader.blockSizeShort : 0;
    }

    @Override
    protected long readPacketGranule(ByteReader oggBuffer) {
        // In Vorbis, a packet whose first bit is set is not an audio packet, so it gets -1 and
        // leaves the block state untouched.
        if ((oggBuffer.getData()[0] & 0x01) == 1) {
            return -1;
        }
        int packetBlockSize =
                getPacketBlockSize(oggBuffer.getData()[0], Assertions.checkNotNull(setup));
        // Uses a quarter of the sum of the two block sizes. For example, a previous 256 and a
        // current 2048 give 2304 / 4 = 576 samples, while the first packet after a reset gives 0.
        long samplesInPage = hasPreviousPacket ? (previousBlockSize + packetBlockSize) / 4 : 0;
        writePageGranule(oggBuffer, samplesInPage);
        // The state is updated only after the count has been computed and written, because the
        // count needs the old previous size.
        hasPreviousPacket = true;
        previousBlockSize = packetBlockSize;
        return samplesInPage;
    }

    @Override
    protected boolean readHeaders(ByteReader oggPacket, long position, SetupData setupData)
            throws DecodeException {
        // Once setup exists, the headers are complete and the format was set on the third packet;
        // returning false here, and true on every header packet, tells the caller where headers
        // end.
        if (setup != null) {
            Assertions.checkNotNull(setupData.format);
            return false;
        }

        setup = readSetup(oggPacket);

        // The identification and setup header packets produce no VorbisSetup yet, so returning
        // true keeps them treated as headers.
        if (setup == null) {
            return true;
        }

        VorbisIdHeader idHeader = setup.identificationHeader;
        ArrayList<byte[]> metadataList = new ArrayList<>();
        metadataList.add(idHeader.headerBytes);
        metadataList.add(setup.setupBytes);

        // The format is built from the two MIME strings, numbers from the identification header,
        // the two raw header byte arrays and the comments parsed from the setup header's
        // commentBytes.
        Metadata metadata =
                VorbisUtil.parseComments(ByteUtil.wrap(setup.setupHeader.commentBytes));
        setupData.format =
                new androidx.media3.common.a.b()
                        .W("audio/ogg")
                        .y0("audio/vorbis")
                        .S(idHeader.sampleRate)
                        .t0(idHeader.nominalBitrate)
                        .T(idHeader.channels)
                        .z0(idHeader.maxBitrate)
                        .k0(metadataList)
                        .r0(metadata)
                        .P();
        return true;
    }

    @Override
    protected void onReset(boolean headerData) {
        super.onReset(headerData);
        // Only a header reset discards the parsed headers, so the next readHeaders restarts from
        // the identification packet. Block-size state is cleared on every reset.
        if (headerData) {
            setup = null;
            identificationHeader = null;
            setupHeader = null;
        }
        previousBlockSize = 0;
        hasPreviousPacket = false;
    }

    /* package */VorbisSetup readSetup(ByteReader buffer) throws DecodeException {
        VorbisIdHeader idHeader = identificationHeader;
        if (idHeader == null) {
            identificationHeader = VorbisUtil.readIdHeader(buffer);
            return null;
        }

        VorbisSetupHeader setupHeader = this.setupHeader;
        if (setupHeader == null) {
            this.setupHeader = VorbisUtil.readSetupHeader(buffer);
            return null;
        }

        // The whole packet up to its limit is copied before readModes reads from the buffer, so
        // the stored setup bytes are complete whatever readModes consumes.
        byte[] setupHeaderBuffer = new byte[buffer.limit()];
        System.arraycopy(buffer.getData(), 0, setupHeaderBuffer, 0, buffer.limit());

        VorbisUtil.VorbisMode[] modes = VorbisUtil.readModes(buffer, idHeader.channels);
        // The bit width comes from the number of modes minus one and becomes the modeCount that
        // decodeModeBits later uses to read each packet's mode index.
        final int modeCount = VorbisUtil.ilog(modes.length - 1);

        return new VorbisSetup(idHeader, setupHeader, setupHeaderBuffer, modes, modeCount);
    }
}
