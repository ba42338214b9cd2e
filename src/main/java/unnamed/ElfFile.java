/*
 * Reads the header of a 32-bit ELF image through an ElfReader into the inherited FileBase fields,
 * honouring the given byte order. The open methods then hand out segment, section and entry views
 * that share the same reader and this file, so they can use the parsed header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfFile extends FileBase {

    private final ElfReader source;

    public ElfFile(boolean be, ElfReader source) throws IOException {
        this.bigEndian = be;
        this.source = source;
        ByteBuffer bb = ByteBuffer.allocate(4);
        // One 4-byte scratch buffer, set to the file's byte order, is reused for every half-word
        // and word read.
        bb.order(be ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Header fields of a 32-bit ELF file, read at their fixed offsets.
        type = source.readHalf(bb, 16);
        programHeaderOffset = source.readWord(bb, 28);
        sectionHeaderOffset = source.readWord(bb, 32);
        programHeaderEntrySize = source.readHalf(bb, 42);
        programHeaderCount = source.readHalf(bb, 44);
        sectionHeaderEntrySize = source.readHalf(bb, 46);
        sectionHeaderCount = source.readHalf(bb, 48);
        sectionNameIndex = source.readHalf(bb, 50);
    }
    
    @Override
    public Segment openSegment(long offset, int size) throws IOException {
        return new IndexEntry(source, this, offset, size);
    }

    @Override
    public Section openSection(long start) throws IOException {
        return new SectionImpl(source, this, start);
    }

    @Override
    public BaseTimestamp openEntry(int i) throws IOException {
        return new RecordImpl(source, this, i);
    }
}
