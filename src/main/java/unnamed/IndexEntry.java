/*
 * Reads one fixed-size index entry of 8 bytes as two 4-byte words.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IndexEntry extends Segment {
    public IndexEntry(ElfReader reader, FileBase elfFile, long offset, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // Byte order follows the file's bigEndian flag, and the single 4-byte buffer is reused for
        // both words.
        buffer.order(elfFile.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // For example, offset 100 and index 3 read words at 124 and 128.
        first = reader.readWord(buffer, offset + (index * 8));
        second = reader.readWord(buffer, offset + (index * 8) + 4);
    }
}
