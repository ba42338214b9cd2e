/*
 * Reads a fixed 40-byte header record from a DataReader, keeping four of its ints (skipping 8, 4
 * and 12 bytes between them) in an immutable Chunk with a constant type code and a test for bit
 * 0x10 of the flags.
 */
package unnamed;

final class ChunkHeader implements Chunk {

    public static ChunkHeader parse(DataReader reader) {
        int maskAndTimecodeScale = reader.readInt();
        reader.skipBytes(8);
        int flags = reader.readInt();
        int masterClockPid = reader.readInt();
        reader.skipBytes(4);
        int masterElementaryPid = reader.readInt();
        reader.skipBytes(12);
        return new ChunkHeader(maskAndTimecodeScale, flags, masterClockPid, masterElementaryPid);
    }

    public boolean isFlagSet() {
        // E.g. flags 0x31 gives true and 0x21 gives false.
        return (0x10 == (flags & 0x10));
    }

    @Override // unnamed.Chunk
    public int getType() {
        return 1751742049;
    }

    public final int tag;
    public final int flags;
    public final int start;
    public final int end;

    private ChunkHeader(int maskAndTimecodeScale, int flags, int masterClockPid, int masterElementaryPid) {
        this.tag = maskAndTimecodeScale;
        this.flags = flags;
        this.start = masterClockPid;
        this.end = masterElementaryPid;
    }
}
