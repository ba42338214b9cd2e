package unnamed;

import java.io.IOException;

/**
 * Reads the duration of a TS stream from the PCR values found near its end and its start.
 *
 * <p>Call {@link #read(PG, us0, int)} repeatedly; when it returns 1 the position to continue from
 * is held by the output. The duration can be obtained by calling {@link #getDurationUs()}.
 */
final class TsDurationReader {

  /** Maximum number of bytes searched at each end of the stream. */
  private final int packetSize;
  private final Dp0 buffer;

  private boolean isFirstPacketFound;
  private boolean isLastPacketFound;
  private boolean isScanned;

  private long firstPcrUs;
  private long lastPcrUs;
  private long durationUs;

  private final jV0 timestampAdjuster;

  /**
   * @param packetSize Maximum number of bytes searched at each end of the stream.
   */
  TsDurationReader(int packetSize) {
    this.packetSize = packetSize;
    timestampAdjuster = new jV0(0L);
    firstPcrUs = -9223372036854775807L;
    lastPcrUs = -9223372036854775807L;
    durationUs = -9223372036854775807L;
    buffer = new Dp0();
  }

  /** Returns the duration, or -9223372036854775807 if not known. */
  public long getDurationUs() {
    return durationUs;
  }

  /** Returns the timestamp adjuster used to compute the duration. */
  public jV0 getTimestampAdjuster() {
    return timestampAdjuster;
  }

  /** Returns whether reading the duration has finished. */
  public boolean isDurationReached() {
    return isScanned;
  }

  /**
   * Reads from the given input.
   *
   * @param input Input stream.
   * @param output Receives the position to seek to when 1 is returned.
   * @param nextFirstPcrPosition Passed on to the PCR lookup; a value of 0 or less finishes the read
   *     at once.
   * @return 1 if the input has to be positioned at the output's position, 0 otherwise.
   * @throws IOException If an error occurs reading from the input.
   */
  public int read(PG input, us0 output, int nextFirstPcrPosition)
      throws IOException {
    // A non-positive value ends the read at once with the duration left unset.
    if (nextFirstPcrPosition <= 0) {
      return readEmptyInput(input);
    }

    // The end of the stream is searched first, then the start; a PCR missing at either end
    // finishes with no duration.
    if (!isLastPacketFound) {
      return readLastPacket(input, output, nextFirstPcrPosition);
    }
    if (lastPcrUs == -9223372036854775807L) {
      return readEmptyInput(input);
    }
    if (!isFirstPacketFound) {
      return readFirstPacket(input, output, nextFirstPcrPosition);
    }
    if (firstPcrUs == -9223372036854775807L) {
      return readEmptyInput(input);
    }

    long minPcrUs = timestampAdjuster.b(firstPcrUs);
    long maxPcrUs = timestampAdjuster.c(lastPcrUs);
    // Duration is the adjusted last PCR minus the adjusted first PCR.
    durationUs = maxPcrUs - minPcrUs;
    return readEmptyInput(input);
  }

  private int readFirstPacket(
      PG input, us0 output, int firstPcrPosition) throws IOException {
    // At most packetSize bytes are searched, fewer for a shorter input.
    int searchLength = (int) Math.min(packetSize, input.c());
    int searchStartPosition = 0;
    // Returns 1 so the caller seeks to offset 0 and calls again.
    if (input.getPosition() != searchStartPosition) {
      output.a = searchStartPosition;
      return 1;
    }
    buffer.b0(searchLength);
    input.m();
    input.q(buffer.f(), 0, searchLength);
    firstPcrUs = findFirstPcr(buffer, firstPcrPosition);
    isFirstPacketFound = true;
    return 0;
  }

  private int readLastPacket(PG input, us0 output, int firstPcrPosition) throws IOException {
    long inputLength = input.c();
    long lastPacketPosition = inputLength;
    int searchLength = (int) Math.min(packetSize, lastPacketPosition);
    // Example: length 1000000 and packetSize 112800 start the search at 887200.
    long searchStartPosition = inputLength - searchLength;
    // Returns 1 so the caller seeks to the search start and calls again.
    if (input.getPosition() != searchStartPosition) {
      output.a = searchStartPosition;
      return 1;
    }
    buffer.b0(searchLength);
    input.m();
    input.q(buffer.f(), 0, searchLength);
    lastPcrUs = findLastPcr(buffer, firstPcrPosition);
    isLastPacketFound = true;
    return 0;
  }

  private int readEmptyInput(PG input) {
    // Every finishing path comes through here, which marks the scan done.
    buffer.c0(o01.f);
    isScanned = true;
    input.m();
    return 0;
  }

  private long findFirstPcr(Dp0 data, int firstPcrPosition) {
    int startOfData = data.g();
    int endOfData = data.j();
    for (int i = startOfData; i < endOfData; i++) {
      // 71 is the TS sync byte.
      if (data.f()[i] == 71) {
        long pcr = QX0.c(data, i, firstPcrPosition);
        if (pcr != -9223372036854775807L) {
          return pcr;
        }
      }
    }
    return -9223372036854775807L;
  }

  private long findLastPcr(Dp0 data, int firstPcrPosition) {
    int startOfData = data.g();
    int endOfData = data.j();
    // 188 is the TS packet size.
    for (int i = endOfData - 188; i >= startOfData; i--) {
      if (QX0.b(data.f(), startOfData, endOfData, i)) {
        long pcr = QX0.c(data, i, firstPcrPosition);
        if (pcr != -9223372036854775807L) {
          return pcr;
        }
      }
    }
    return -9223372036854775807L;
  }
}
