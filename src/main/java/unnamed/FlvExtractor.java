/*
 * Splits an FLV byte stream into audio, video and script-data tags using a four-state machine that
 * read() drives in a loop. The file header decides which track readers exist. Each tag header
 * gives type, size and timestamp. The tag body is then handed to the matching reader, or to
 * timestampAdjuster for script data, or skipped. Between steps, pendingSkip holds the bytes to
 * skip before the next tag header. init must be called before read, and seek resets the state so
 * reading resumes at either the file header or a tag header.
 */
package unnamed;

import java.io.IOException;

/**
 * Extracts data from the FLV container format.
 */
public final class FlvExtractor implements Extractor2 {

  /** Factory for {@link FlvExtractor} instances. */
  public static final ExtractorsFactory FACTORY = new ExtractorsFactoryImpl();

  /**
   * read() switches on these values; each step sets the next state before returning, so the
   * machine resumes correctly across calls.
   */
  private static final int STATE_READING_FILE_HEADER = 1;
  private static final int STATE_SKIPPING_TO_TAG_HEADER = 2;
  private static final int STATE_READING_TAG_HEADER = 3;
  private static final int STATE_READING_TAG_DATA = 4;

  // Header with fixed offset.
  private static final int FLV_TAG = 0x464c56;
  /**
   * Bits of the header flags byte; sniff rejects any flags value with other bits set.
   */
  private static final int FLAG_AUDIO = 0x4;
  private static final int FLAG_VIDEO = 0x1;
  private static final int HEADER_SIZE = 9;
  private static final int TAG_HEADER_SIZE = 11;

  // Tag type.
  private static final int TAG_TYPE_AUDIO = 8;
  private static final int TAG_TYPE_VIDEO = 9;
  private static final int TAG_TYPE_SCRIPT_DATA = 18;





  /**
   * Fixed-size scratch buffers sized to each header (9, 4, 11 bytes); tagData grows on demand to
   * hold whole tag bodies.
   */
  private final ByteStream fileHeaderScratch;
  private final ByteStream scratch;
  private final ByteStream tagScratch;
  private final ByteStream tagData;
  private final TimestampAdjuster timestampAdjuster;
  private AudioTagReader audioReader;
  private VideoTagReader videoReader;
  private int state;
  private int tagType;
  private int tagDataSize;
  private int pendingSkip;
  /**
   * Timestamp of the current tag in microseconds, set by readTagHeader and used by readTagData for
   * the same tag.
   */
  private long timestampUs;
  private boolean hasStartTime;
  /**
   * Offset added to tag timestamps once the first sample is output; negative when timestamps are
   * rebased to start at zero.
   */
  private long startTimeUs;
  /**
   * Set once a seek map has been sent, either from script-data duration or from maybeOutputFormat,
   * so only one is ever sent.
   */
  private boolean durationSent;
  private ExtractorOutput output;


  /** Creates a new {@link FlvExtractor}. */
  public FlvExtractor() {
    fileHeaderScratch = new ByteStream(HEADER_SIZE);
    scratch = new ByteStream(4);
    tagScratch = new ByteStream(TAG_HEADER_SIZE);
    tagData = new ByteStream();
    timestampAdjuster = new TimestampAdjuster();
    state = STATE_READING_FILE_HEADER;
  }

  /**
   * Returns an array that contains an {@link FlvExtractor} instance.
   */
  public static Extractor2[] getExtractors() {
    return new Extractor2[] {new FlvExtractor()};
  }

  @Override
  public void init(ExtractorOutput output) {
    this.output = output;
  }

  @Override
  public void seek(long position, long timeUs) {
    // Position 0 means the file header comes next and the start time must be worked out again; any
    // other position is taken to be a tag header.
    if (position == 0) {
      state = STATE_READING_FILE_HEADER;
      hasStartTime = false;
    } else {
      state = STATE_READING_TAG_HEADER;
    }
    // Clears a skip left over from before the seek, which would otherwise eat bytes at the new
    // position.
    pendingSkip = 0;
  }

  @Override
  public void release() {
    // Do nothing.
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    // Fails if init has not supplied an output yet.
    Assertions.checkNotNull(output);
    // States that only read headers or skip loop without returning; the method returns 0 after a
    // consumed tag body, or -1 when a header read hits end of input.
    while (true) {
      switch (state) {
        case STATE_READING_FILE_HEADER:
          if (!readFileHeader(input)) {
            // End of input.
            return -1;
          }
          break;
        case STATE_SKIPPING_TO_TAG_HEADER:
          skipTagBody(input);
          break;
        case STATE_READING_TAG_HEADER:
          if (!readTagHeader(input)) {
            // End of input.
            return -1;
          }
          break;
        case STATE_READING_TAG_DATA:
          if (readTagData(input)) {
            // Continue reading.
            return 0;
          }
          break;
        default:
          throw new IllegalStateException();
      }
    }
  }

  /**
   * Checks whether the input starts with an FLV header.
   *
   * @param input The {@link ExtractorInput} from which data should be peeked.
   */
  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // Peeks the first three bytes and compares them with FLV_TAG.
    input.peekFully(scratch.getData(), 0, 3);
    scratch.setPosition(0);
    if (scratch.readUnsignedInt24() != FLV_TAG) {
      return false;
    }

    // The peek continues after the first three bytes, so this short holds the version byte high
    // and the flags byte low; the 0xFA mask tests only the flags, allowing just the audio and
    // video bits.
    input.peekFully(scratch.getData(), 0, 2);
    scratch.setPosition(0);
    if ((scratch.readUnsignedShort() & 0xFA) != 0) {
      return false;
    }

    // Next four bytes are the header size, used below to jump past the whole header from the
    // start.
    input.peekFully(scratch.getData(), 0, 4);
    scratch.setPosition(0);
    int headerSize = scratch.readInt();

    input.resetPeekPosition();
    input.advancePeekPosition(headerSize);
    // The four bytes right after the header must be zero for the input to be accepted.
    input.peekFully(scratch.getData(), 0, 4);
    scratch.setPosition(0);
    return scratch.readInt() == 0;
  }

  // Internal methods.

  private boolean readFileHeader(ExtractorInput input) throws IOException {
    // End of input is allowed here (the final true), so a stream that stops before a full header
    // returns false instead of throwing.
    if (!input.tryReadFully(fileHeaderScratch.getData(), 0, HEADER_SIZE, true)) {
      // We've reached the end of the stream.
      return false;
    }
    fileHeaderScratch.setPosition(0);
    fileHeaderScratch.skipBytes(4); // Signature and version.
    int flags = fileHeaderScratch.readUnsignedByte();
    boolean hasAudio = (flags & FLAG_AUDIO) != 0;
    boolean hasVideo = (flags & FLAG_VIDEO) != 0;
    // The null checks keep the readers and their tracks from being recreated when the header is
    // read again after a seek to 0.
    if (hasAudio && audioReader == null) {
      audioReader = new AudioTagReader(output.track(TAG_TYPE_AUDIO, 1));
    }
    if (hasVideo && videoReader == null) {
      videoReader = new VideoTagReader(output.track(TAG_TYPE_VIDEO, 2));
    }
    output.endTracks();
    // Skip the padding.
    pendingSkip = fileHeaderScratch.readInt() - HEADER_SIZE + 4;
    state = STATE_SKIPPING_TO_TAG_HEADER;
    return true;
  }

  private boolean readTagHeader(ExtractorInput input) throws IOException {
    if (!input.tryReadFully(tagScratch.getData(), 0, TAG_HEADER_SIZE, true)) {
      // We've reached the end of the stream.
      return false;
    }
    tagScratch.setPosition(0);
    // Tag header layout: type (1 byte), body size (3), low 24 timestamp bits (3), high timestamp
    // byte (1), stream id (3).
    tagType = tagScratch.readUnsignedByte();
    tagDataSize = tagScratch.readUnsignedInt24();
    timestampUs = tagScratch.readUnsignedInt24();
    // Joins the high byte above the low 24 bits and converts milliseconds to microseconds, e.g.
    // low 256 and high 0 give 256000 µs.
    timestampUs = ((tagScratch.readUnsignedByte() << 24) | timestampUs) * 1000L;
    tagScratch.skipBytes(3); // streamId
    state = STATE_READING_TAG_DATA;
    return true;
  }

  private boolean readTagData(ExtractorInput input) throws IOException {
    boolean wasConsumed = true;
    boolean wasSampleOutput;
    // Taken before hasStartTime changes, so the first sample tag is timed by the rule for when no
    // start time is known yet.
    long currentTimestampUs = getCurrentTimeUs();
    if (tagType == TAG_TYPE_AUDIO && audioReader != null) {
      maybeOutputFormat();
      wasSampleOutput = audioReader.consume(prepareTagData(input), currentTimestampUs);
    } else if (tagType == TAG_TYPE_VIDEO && videoReader != null) {
      maybeOutputFormat();
      wasSampleOutput = videoReader.consume(prepareTagData(input), currentTimestampUs);
    } else if (tagType == TAG_TYPE_SCRIPT_DATA && !durationSent) {
      wasSampleOutput = timestampAdjuster.readMetadata(prepareTagData(input), currentTimestampUs);
      long mediaDurationUs = timestampAdjuster.getDurationUs();
      // The large negative value is the unknown-duration sentinel; a seek table is sent only once
      // a real duration is known.
      if (mediaDurationUs != -9223372036854775807L) {
        output.seekMap(
            new SeekTable(timestampAdjuster.getPositions(),
                    timestampAdjuster.getTimesUs(), mediaDurationUs));
        durationSent = true;
      }
    } else {
      // Unhandled tags return false, so read() loops on to the next tag instead of returning 0.
      input.skipFully(tagDataSize);
      wasSampleOutput = false;
      wasConsumed = false;
    }
    if (!hasStartTime && wasSampleOutput) {
      hasStartTime = true;
      startTimeUs =
          timestampAdjuster.getDurationUs() == -9223372036854775807L ? -timestampUs : 0;
    }
    // Every tag body is followed by a four-byte size field, skipped before the next tag header.
    pendingSkip = 4; // For the tag size.
    state = STATE_SKIPPING_TO_TAG_HEADER;
    return wasConsumed;
  }

  private ByteStream prepareTagData(ExtractorInput input) throws IOException {
    // Grows to the larger of double the capacity or the tag size, e.g. capacity 100 with a
    // 150-byte tag gives 200, and with a 300-byte tag gives 300.
    if (tagDataSize > tagData.capacity()) {
      tagData.reset(new byte[Math.max(tagData.capacity() * 2, tagDataSize)], 0);
    } else {
      tagData.setPosition(0);
    }
    // The limit caps reads at this tag's size even when the buffer is larger.
    tagData.setLimit(tagDataSize);
    input.readFully(tagData.getData(), 0, tagDataSize);
    return tagData;
  }

  private void skipTagBody(ExtractorInput input) throws IOException {
    input.skipFully(pendingSkip);
    pendingSkip = 0;
    state = STATE_READING_TAG_HEADER;
  }

  private void maybeOutputFormat() {
    // Sent before the first audio or video sample if no script-data duration has arrived, so the
    // output always receives a seek map before samples.
    if (!durationSent) {
      // No duration is known yet, so output a seek map with an unknown duration.
      output.seekMap(new Clock2.Base(-9223372036854775807L));
      durationSent = true;
    }
  }

  private long getCurrentTimeUs() {
    // Once a start time exists, the offset is applied; before that, the time is 0 when duration is
    // unknown, otherwise the raw timestamp.
    return hasStartTime
        ? (startTimeUs + timestampUs)
        : (timestampAdjuster.getDurationUs() == -9223372036854775807L ? 0 : timestampUs);
  }


}
