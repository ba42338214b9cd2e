/*
 * Reassembles sections that arrive split across packets and passes each finished one to the
 * ChunkOutput. consume uses flag bit 0 and a leading pointer byte to find where a section starts.
 * It collects a three-byte header to learn the length, then copies body bytes into the shared
 * ByteReader until the section is complete. It checks the CRC when the header asks for it and
 * hands the section on. reset and start only mark the parser as out of sync, so parsing resumes at
 * the next packet that carries a start indicator.
 */
package unnamed;

/**
 * Collects length-prefixed sections from payload data and hands each complete one to the output.
 */
public final class BlockDecoder implements ChunkConsumer {

  private final ByteReader buffer;
  private final ChunkOutput output;

  private boolean resyncNeeded;
  private int bytesRead;
  private boolean checksumEnabled;
  private int chunkSize;

  /**
   * @param payloadReader receives each complete section
   */
  public BlockDecoder(ChunkOutput payloadReader) {
    this.output = payloadReader;
    buffer = new ByteReader(32);
  }

  @Override
  public void reset() {
    resyncNeeded = true;
  }

  @Override
  public void start(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
      ChunkCallback idGenerator) {
    output.start(timestampAdjuster, extractorOutput, idGenerator);
    resyncNeeded = true;
  }

  @Override
  public void consume(ByteReader data, int flags) {
    int nextStart = -1;
    final boolean payloadUnitStartIndicator = (flags & 1) != 0;
    if (payloadUnitStartIndicator) {
      // The pointer byte counts the bytes before the next section begins, e.g. position 5 after
      // reading it and pointer 10 give nextStart 15.
      final int pointerField = data.readUnsignedByte();
      nextStart = data.getPosition() + pointerField;
    }

    if (resyncNeeded) {
      // While out of sync, packets without a start indicator cannot be placed in a section, so
      // they are dropped whole.
      if (!payloadUnitStartIndicator) {
        return;
      }
      resyncNeeded = false;
      data.setPosition(nextStart);
      bytesRead = 0;
    }

    while (data.bytesLeft() > 0) {
      if (bytesRead < 3) {
        if (bytesRead == 0) {
          final int v = data.readUnsignedByte();
          // Peeks at the first header byte by stepping back one; a value of 0xFF ends parsing of
          // this packet and forces a resync.
          data.setPosition(data.getPosition() - 1);
          if (v == 0xFF) {
            resyncNeeded = true;
            return;
          }
        }
        // The header itself may be split across packets; bytesRead carries the partial count into
        // the next call.
        final int headerBytesAvailable = Math.min(data.bytesLeft(), 3 - bytesRead);
        data.readBytes(buffer.getData(), bytesRead, headerBytesAvailable);
        bytesRead += headerBytesAvailable;
        if (bytesRead == 3) {
          buffer.setPosition(0);
          buffer.setLimit(3);
          buffer.skipBytes(1);

          final int part1 = buffer.readUnsignedByte();
          final int part2 = buffer.readUnsignedByte();

          // For example, part1 0xB0 and part2 0x0D set the checksum flag and give chunkSize (0x0
          // << 8 | 13) + 3 = 16.
          checksumEnabled = (part1 & 0x80) != 0;

          // 12-bit length field plus the 3 header bytes
          chunkSize = ((part1 & 0x0F) << 8 | part2) + 3;

          if (buffer.limit() < chunkSize) {
            // The cap 4098 is the largest 12-bit length, 4095, plus the three header bytes; for
            // chunkSize 16 with limit 3 the target is min(4098, max(16, 6)) = 16.
            final int targetCapacity = Math.min(4098, Math.max(chunkSize, buffer.limit() * 2));
            buffer.ensureCapacity(targetCapacity);
          }
        }
      } else {
        final int bytesToRead = Math.min(data.bytesLeft(), chunkSize - bytesRead);

        data.readBytes(buffer.getData(), bytesRead, bytesToRead);
        bytesRead += bytesToRead;

        if (bytesRead == chunkSize) {
          if (checksumEnabled) {
            // The CRC is computed over the whole section, its trailing four checksum bytes
            // included, and must come out zero; the limit then drops those four bytes before
            // hand-off.
            final int crc32 = BinarySearch.computeCrc(buffer.getData(), 0, chunkSize, -1);
            if (crc32 != 0) {
              resyncNeeded = true;
              return;
            }
            buffer.setLimit(chunkSize - 4);
          } else {
            buffer.setLimit(chunkSize);
          }
          buffer.setPosition(0);
          output.consume(buffer);

          // Resetting bytesRead lets a following section in the same packet start right away.
          bytesRead = 0;
        }
      }
    }
  }
}
