/*
 * Decodes a section whose first byte is 0x74 into metadata. decodeSection checks that byte, wraps
 * the buffer in a bit reader and hands it to parseDescriptors. parseDescriptors walks each entry's
 * descriptor loop and pairs the string from descriptor 0x2 with protocol 0x0003 with the string
 * from descriptor 0x15.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SectionParser extends SectionDecoder {

  private static Metadata parseDescriptors(ParsableBitArray bitArray) {
    bitArray.skipBits(12);
    // The 12-bit length counts from the current byte; subtracting 4 leaves the last 4 bytes of the
    // section out of the entry loop.
    int sectionDataEnd = bitArray.readBits(12) + bitArray.getBytePosition() - 4;
    bitArray.skipBits(44);
    // Skips a block by its own 12-bit length, then 16 more bits before the entries.
    bitArray.skipBytes(bitArray.readBits(12));
    bitArray.skipBits(16);

    List<AitDescriptor> aitDescriptors = new ArrayList<>();
    while (bitArray.getBytePosition() < sectionDataEnd) {
      // Each entry: 48 skipped bits, an 8-bit control code, 4 skipped bits and a 12-bit length for
      // its descriptor loop.
      bitArray.skipBits(48);
      int controlCode = bitArray.readBits(8);
      bitArray.skipBits(4);
      int descriptorsLength = bitArray.readBits(12);
      int descriptorsEnd = bitArray.getBytePosition() + descriptorsLength;
      String baseUrl = null;
      String urlBase = null;
      while (bitArray.getBytePosition() < descriptorsEnd) {
        int descriptorId = bitArray.readBits(8);
        int descriptorLength = bitArray.readBits(8);
        int descriptorEnd = bitArray.getBytePosition() + descriptorLength;
        if (descriptorId == 0x2) {
          int protocolId = bitArray.readBits(16);
          bitArray.skipBits(8);
          if (protocolId == 0x0003) {
            while (bitArray.getBytePosition() < descriptorEnd) {
              int urlBaseLength = bitArray.readBits(8);
              urlBase =
                  bitArray.readBytesAsString(urlBaseLength, StandardCharsets.US_ASCII);
              int urlExtensionCount = bitArray.readBits(8);
              for (int j = 0; j < urlExtensionCount; j++) {
                int urlExtensionLength = bitArray.readBits(8);
                bitArray.skipBytes(urlExtensionLength);
              }
            }
          }
        } else if (descriptorId
            == 0x15) {
          baseUrl =
              bitArray.readBytesAsString(descriptorLength, StandardCharsets.US_ASCII);
        }

        // Seeking to the declared end keeps the walk aligned even when a descriptor is unknown or
        // only partly read.
        bitArray.setPosition(descriptorEnd * 8);
      }
      bitArray.setPosition(descriptorsEnd * 8);
      // An entry is kept only if both strings were found; the URL is urlBase followed by baseUrl.
      if (urlBase != null && baseUrl != null) {
        aitDescriptors.add(new AitDescriptor(controlCode, urlBase + baseUrl));
      }
    }

    // Null rather than empty metadata when no entry qualified.
    return !aitDescriptors.isEmpty() ? new Metadata(aitDescriptors) : null;
  }

  @Override
  protected Metadata decodeSection(DecodeContext decodeContext, ByteBuffer buffer) {
    if (buffer.get() != 0x74) {
      return null;
    }

    // The reader starts at the array's beginning, so the first skipped bits include the byte just
    // checked.
    byte[] data = buffer.array();
    int limit = buffer.limit();
    ParsableBitArray bitArray = new ParsableBitArray(data, limit);
    return parseDescriptors(bitArray);
  }
}
