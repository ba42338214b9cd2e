/*
 * Reads the value at byte 44 of entry number index in a section's table, in the section's byte
 * order, through an 8-byte buffer, and keeps it as the timestamp.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EntryValueReader extends BaseTimestamp {
    public EntryValueReader(ElfReader elf, FileBase section, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(section.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        timestamp = elf.readAt(buffer, section.tableOffset + index * section.entrySize + 44L);
    }
}
