package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

/**
 * Extracts data from ADTS streams.
 */
public final class AdtsExtractor implements Extractor2 {

  /** Factory for {@link AdtsExtractor} instances. */
  public static final ExtractorsFactory FACTORY =
          new DelegatingExtractorFactory();

  /** Flags controlling the behavior of the extractor. */
  private final int flags;

  private final AdtsStreamReader adtsReader;
  private final ByteReader inputBuffer;
  private final ByteReader headerBuffer;
  private final ParsableBitArray headerBits;

  private int averageFrameSize;

  private long firstFramePosition;
  private long seekTimeUs;
  private boolean scanned;
  private boolean trackStarted;
  private boolean seekMapEmitted;

  private ExtractorOutput output;

  /** Creates a new extractor for ADTS bitstreams. */
  public AdtsExtractor() {
    this(0);
  }

  /**
   * Creates a new extractor for ADTS bitstreams, configured with the specified flags.
   *
   * @param flags Flags to control the behavior of the extractor.
   */
  public AdtsExtractor(int flags) {
    // Flag 2 also turns on flag 1.
    this.flags = (flags & 2) != 0
            ? flags | 1
            : flags;
    adtsReader = new AdtsStreamReader(true,
            "audio/mp4a-latm");
    // 2048 bytes is the same size that read() requests on each call.
    inputBuffer = new ByteReader(2048);
    averageFrameSize = -1;
    firstFramePosition = -1;
    // Ten bytes hold a full ID3 header or a four-byte ADTS prefix. headerBits wraps this same
    // array, so every peek into headerBuffer is visible through it.
    headerBuffer = new ByteReader(10);
    headerBits = new ParsableBitArray(headerBuffer.getData());
  }

  /** Returns an array containing a new {@link AdtsExtractor} instance. */
  public static Extractor2[] newInstances() {
    return createExtractors();
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // Skip any ID3 headers.
    int startPosition = skipId3Tag(input);
    // Looks for consecutive ADTS frames within 8192 bytes after any ID3 tags. It accepts the
    // stream at the fourth sync word, provided the earlier frames add up to more than 188 bytes.
    int headerPosition = startPosition;
    int totalValidFramesSize = 0;
    int validFramesCount = 0;
    do {
      input.peekFully(headerBuffer.getData(), /* offset= */ 0, /* length= */ 2);
      headerBuffer.setPosition(/* position= */ 0);
      int syncBytes = headerBuffer.readUnsignedShort();
      if (!AdtsStreamReader.isAdtsSyncWord(syncBytes)) {
        headerPosition++;
        input.resetPeekPosition();
        input.advancePeekPosition(headerPosition);
      } else {
        // This is tested before the current frame's size is added, so only the earlier frames
        // count towards the 188.
        if (++validFramesCount >= 4 && totalValidFramesSize > 188) {
          return true;
        }
        input.peekFully(headerBuffer.getData(), /* offset= */ 0, /* length= */ 4);
        // This peek continues after the two sync bytes, so it holds header bytes 2 to 5. Bit 14 of
        // those is header bit 30, where the 13-bit frame length begins. The length includes the
        // header.
        headerBits.setPosition(14);
        int packetSize = headerBits.readBits(13);
        if (packetSize > 6) {
          // Six header bytes have already been peeked, so a 400-byte frame advances by a further
          // 394.
          input.advancePeekPosition(packetSize - 6);
          totalValidFramesSize += packetSize;
          continue;
        }
        // There's no frame with such a low packet size, so resynchronize.
        headerPosition++;
        input.resetPeekPosition();
        input.advancePeekPosition(headerPosition);
      }
      // Any failed sync clears both counters, so only an unbroken run of frames can pass.
      validFramesCount = 0;
      totalValidFramesSize = 0;
    } while (headerPosition - startPosition < 8192);
    return false;
  }

  @Override
  public void init(ExtractorOutput output) {
    this.output = output;
    adtsReader.createTracks(output, new ChunkConsumer.ChunkCallback(0, 1));
    output.endTracks();
  }

  @Override
  public int read(final ExtractorInput input, PositionHolder seekPosition) throws IOException {
    Assertions.checkNotNull(output);
    long inputLength = input.getLength();
    // Constant-bitrate seeking is used with flag 2, or with flag 1 when the input length is known.
    boolean canUseConstantBitrateSeeking =
            (flags & 2) != 0
                    || ((flags & 1) != 0
                    && inputLength != -1);
    if (canUseConstantBitrateSeeking) {
      estimateAverageFrameSize(input);
    }

    int bytesRead = input.read(
            inputBuffer.getData(), /* offset= */ 0, 2048);
    boolean readEnd = bytesRead == -1;
    // This runs before the end-of-input return, so a seek map is still emitted when the input is
    // empty or short.
    emitSeekMap(inputLength, readEnd);
    if (readEnd) {
      return -1;
    }

    // Feed whatever data we have to the reader, regardless of whether the read finished or not.
    inputBuffer.setPosition(/* position= */ 0);
    inputBuffer.setLimit(bytesRead);

    if (!trackStarted) {
      // adtsReader doesn't have a source of random access timestamps, so synthesize using the seek
      // target.
      adtsReader.packetStarted(
              seekTimeUs, 4);
      trackStarted = true;
    }
    adtsReader.consume(inputBuffer);
    return 0;
  }

  @Override
  public void seek(long position, long timeUs) {
    // This forces the next read to restart timing at the seek target.
    trackStarted = false;
    adtsReader.seek();
    seekTimeUs = timeUs;
  }

  @Override
  public void release() {
    // Do nothing.
  }

  /** Skips to the start of the frame, returns the total size of the ID3 tags or 0 if no tag found. */
  private int skipId3Tag(ExtractorInput input) throws IOException {
    // Handles several ID3 tags in a row. Each tag counts a 10-byte header plus a synchsafe body
    // length, so a 1000-byte body adds 1010.
    int startPosition = 0;
    while (true) {
      input.peekFully(headerBuffer.getData(), /* offset= */ 0, /* length= */ 10);
      headerBuffer.setPosition(0);
      // 4801587 is "ID3" read as a 24-bit integer.
      if (headerBuffer.readUnsignedInt24() != 4801587) {
        break;
      }
      // Skips the version and flags bytes, leaving the 4-byte size at offset 6.
      headerBuffer.skipBytes(3);
      int length = headerBuffer.readSynchSafeInt();
      int tagLength = 10 + length;
      startPosition += tagLength;
      input.advancePeekPosition(length);
    }
    input.resetPeekPosition();
    input.advancePeekPosition(startPosition);
    // Only the first call records the position, so later rescans don't move the seek origin.
    if (firstFramePosition == -1) {
      firstFramePosition = startPosition;
    }
    return startPosition;
  }

  private void emitSeekMap(long inputLength, boolean isEndOfInput) {
    if (seekMapEmitted) {
      return;
    }
    boolean hasValidApproxBytesPerFrame =
            (flags & 1) != 0 && averageFrameSize > 0;
    // While the sample duration still holds this sentinel and input remains, emission is
    // postponed. At end of input, the fallback map below is used instead.
    if (hasValidApproxBytesPerFrame && adtsReader.getSampleDurationUs() == -9223372036854775807L && !isEndOfInput) {
      // We need to read at least one ADTS sample to estimate the stream duration, so delay.
      return;
    }
    if (hasValidApproxBytesPerFrame && adtsReader.getSampleDurationUs() != -9223372036854775807L) {
      boolean enableTimestampMarkerSeeking = (flags & 2) != 0;
      output.seekMap(createSeekMap(inputLength, enableTimestampMarkerSeeking));
    } else {
      // Used when there is no frame-size estimate or no sample duration.
      output.seekMap(new Clock2.Base(-9223372036854775807L));
    }
    // Set once and never cleared by seek, so each extractor emits at most one seek map.
    seekMapEmitted = true;
  }

  private Clock2 createSeekMap(
          long inputLength, boolean enableTimestampMarkerSeeking) {
    int bitrate = computeBitrate(averageFrameSize, adtsReader.getSampleDurationUs());
    return new FixedBitrateSeekMap(
            inputLength, firstFramePosition, bitrate, averageFrameSize, enableTimestampMarkerSeeking);
  }

  /**
   * Scans at most once per extractor and only peeks, resetting the peek position afterwards. It
   * averages up to 1000 frames. A non-sync word leaves averageFrameSize at -1.
   */
  private void estimateAverageFrameSize(ExtractorInput input) throws IOException {
    if (scanned) {
      return;
    }

    averageFrameSize = -1;
    input.resetPeekPosition();
    // ID3 tags are skipped only from the start of the input. Otherwise scanning begins at the
    // current position.
    if (input.getPosition() == 0) {
      skipId3Tag(input);
    }
    int numValidFrames = 0;
    long totalValidFramesSize = 0;
    try {
      while (input.peekFullyOrEnd(headerBuffer.getData(), /* offset= */ 0, /* length= */ 2, true)) {
        headerBuffer.setPosition(0);
        int syncBytes = headerBuffer.readUnsignedShort();
        if (!AdtsStreamReader.isAdtsSyncWord(syncBytes)) {
          numValidFrames = 0;
          break;
        }
        if (!input.peekFullyOrEnd(
                headerBuffer.getData(), /* offset= */ 0, /* length= */ 4, true)) {
          break;
        }
        headerBits.setPosition(14);
        int packetSize = headerBits.readBits(13);
        // Not a valid header, so this is not an ADTS stream.
        if (packetSize <= 6) {
          // Set before throwing, so a malformed stream is not rescanned on the next read.
          scanned = true;
          throw DecodeException.createForMalformedContainer("Malformed ADTS stream", /* cause= */ null);
        }
        // Only count valid frames.
        totalValidFramesSize += packetSize;

        numValidFrames++;
        if (numValidFrames == 1000) {
          break;
        }
        if (!input.advancePeekPositionOrEnd(packetSize - 6, true)) {
          break;
        }
      }
    } catch (EOFException e) {
      // Reached the end of the input.
    }
    input.resetPeekPosition();
    if (numValidFrames > 0) {
      averageFrameSize = (int) (totalValidFramesSize / numValidFrames);
    } else {
      averageFrameSize = -1;
    }
    scanned = true;
  }

  // Utility methods.

  private static int computeBitrate(int frameSize, long frameDurationUs) {
    // The result is bits per second. The long multiply keeps the product from overflowing an int.
    // For 371 bytes at 23220 µs: 371 * 8000000 / 23220 = 127820.
    return (int) ((frameSize * 8000000L) / frameDurationUs);
  }

  /**
   * Creates an array of extractors containing a new {@link AdtsExtractor} instance.
   *
   * @return An array containing a new {@link AdtsExtractor} instance.
   */
  private static Extractor2[] createExtractors() {
    return new Extractor2[] {new AdtsExtractor()};
  }

  @Override
  public List getTrackInfos() {
    return CollectionHelpers.emptyList(this);
  }

  @Override
  public Extractor2 createExtractor() {
    return CollectionHelpers.identity(this);
  }
}
