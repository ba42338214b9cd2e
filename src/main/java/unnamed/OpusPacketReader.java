/*
 * Recognises Opus header packets by their 8-byte signatures without consuming them. An OpusHead
 * packet builds the stream Format from its channel count, a fixed 48000 value and the
 * initialization data. The first OpusTags packet then merges its Vorbis-style comments into that
 * Format as metadata. Any other packet ends header reading and needs a Format already built.
 * headerSeen stops a second tags packet from being applied until a flushing reset.
 */
package unnamed;

import androidx.media3.common.Format;

import java.util.Arrays;
import java.util.List;

/** Parses Ogg Opus headers. */
/* package */ final class OpusPacketReader extends OggStreamReader {

  private static final byte[] HEAD_SIGNATURE = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd'};
  private static final byte[] TAGS_SIGNATURE = {'O', 'p', 'u', 's', 'T', 'a', 'g', 's'};

  public static boolean isOpusHead(ByteReader packet) {
    return matchSignature(packet, HEAD_SIGNATURE);
  }

  /**
   * Peeks at the packet: too few remaining bytes gives false, and otherwise the read position is
   * restored after the compare.
   */
  private static boolean matchSignature(ByteReader packet, byte[] signature) {
    if (packet.bytesLeft() < signature.length) {
      return false;
    }
    int originalPosition = packet.getPosition();
    byte[] header = new byte[signature.length];
    packet.readBytes(header, 0, header.length);
    packet.setPosition(originalPosition);
    return Arrays.equals(header, signature);
  }

  /** Whether the comment header has already been read. */
  private boolean headerSeen;

  @Override
  protected long getPositionUs(ByteReader packet) {
    // Converts the duration parsed from the packet's bytes into a granule value.
    return convertTimeToGranule(OpusHeaderParser.getPacketDuration(packet.getData()));
  }

  @Override
  protected boolean readHeaders(ByteReader packet, long position, OggStreamReader.SetupData setupData)
      throws DecodeException {
    // Returns true for OpusHead and OpusTags packets and false for any other packet.
    if (matchSignature(packet, HEAD_SIGNATURE)) {
      // Header

      byte[] headerData = Arrays.copyOf(packet.getData(), packet.limit());
      int channelCount = OpusHeaderParser.getChannelCount(headerData);
      List<byte[]> initializationData = OpusHeaderParser.buildInitializationData(headerData);
      // A repeated head packet keeps the first Format, although the header bytes above are still
      // parsed.
      if (setupData.format != null) {
        return true;
      }
      setupData.format =
          new Format.Builder()
              .W("audio/ogg")
              .y0("audio/opus")
              .T(channelCount)
              .z0(48000)
              .k0(initializationData)
              .P();
      return true;
    } else if (matchSignature(packet, TAGS_SIGNATURE)) {
      // Comment header
      Assertions.checkNotNull(setupData.format);
      // Only the first tags packet after a flush changes the Format; later ones return true
      // unchanged.
      if (headerSeen) {
        return true;
      }
      headerSeen = true;

      // Advance the reader to the list of comments and parse them.
      packet.skipBytes(TAGS_SIGNATURE.length);
      Metadata vorbisMetadata =
          VorbisHeaderParser.parseVorbisComments(
              ListUtil.copyOf(
                  VorbisHeaderParser.readVorbisCommentHeader(packet, false, false).comments));

      // A null metadata result leaves the Format as built from the head packet.
      if (vorbisMetadata == null) {
        return true;
      }

      // Builds a new Format whose metadata is the parsed comments followed by the entries already
      // on the old Format.
      setupData.format =
          setupData.format.b().r0(vorbisMetadata.copyWithAppendedEntriesFrom(setupData.format.l)).P();

      return true;
    }

    // A non-header packet arriving before any OpusHead fails this check instead of returning
    // false.
    Assertions.checkNotNull(setupData.format);
    return false;
  }

  @Override
  protected void resetState(boolean flush) {
    super.resetState(flush);
    // headerSeen is cleared only on flush, so a reset without flush still skips further tags
    // packets.
    if (flush) {
      headerSeen = false;
    }
  }
}
