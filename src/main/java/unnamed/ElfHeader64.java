/*
 * Reads the fixed header fields of a 64-bit file image through an ElfReader, in the byte order the
 * caller gives, and stores them in fields inherited from FileBase. The three overrides each build
 * a reader object (ProgramSegment, SectionHeader or EntryValueReader) from the same ElfReader and
 * this header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader64 extends FileBase {

    private final ElfReader reader;

    public ElfHeader64(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // One 8-byte buffer is reused for every read, which fits the largest field read here, a
        // long. Its byte order must be set before the first read.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        entryPoint = reader.readShort(buffer, 0x10);
        // Each read passes the shared buffer and a fixed byte offset. Two-byte fields use
        // readShort and eight-byte fields use readLong.
        sectionHeaderOffset = reader.readLong(buffer, 0x20);
        programHeaderOffset = reader.readLong(buffer, 0x28);
        headerSize = reader.readShort(buffer, 0x36);
        programHeaderEntrySize = reader.readShort(buffer, 0x38);
        programHeaderCount = reader.readShort(buffer, 0x3a);
        sectionHeaderEntrySize = reader.readShort(buffer, 0x3c);
        sectionHeaderCount = reader.readShort(buffer, 0x3e);
    }

    @Override
    public Segment readProgramHeaders(long offset, int index) throws IOException {
        return new ProgramSegment(reader, this, offset, index);
    }

    @Override
    public Section readSectionHeader(long offset) throws IOException {
        return new SectionHeader(reader, this, offset);
    }

    @Override
    public BaseTimestamp readSegment(int index) throws IOException {
        return new EntryValueReader(reader, this, index);
    }
}
