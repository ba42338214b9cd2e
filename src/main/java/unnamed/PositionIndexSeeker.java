/*
 * Keeps a seek table seeded with one point plus a duration and answers most ClockSource queries by
 * delegating to it. A rate is derived once in the constructor and returned as the period index.
 * addSegment grows the table, and trimBefore replaces the table's duration.
 */
package unnamed;

import java.math.RoundingMode;

final class PositionIndexSeeker implements ClockSource {

  private final SeekTable chunkIndex;
  private final long startBytes;
  private final long endBytes;
  private final int bitrate;

  public PositionIndexSeeker(long durationUs, long startBytes, long endBytes) {
    // The table starts with a single point, byte offset startBytes at time 0, so it has an entry
    // before any addSegment call.
    this.chunkIndex = new SeekTable(new long[]{startBytes}, new long[]{0}, durationUs);
    this.startBytes = startBytes;
    this.endBytes = endBytes;

    // -2147483647 marks an unset rate, -9223372036854775807L an unset duration
    int calculatedBitrate = -2147483647;
    if (durationUs != -9223372036854775807L) {
      long bitrateLong = BinarySearch.scaleLargeValue(
          startBytes - endBytes, 8L, durationUs, RoundingMode.HALF_UP);
      // A non-positive result, or one too large for an int, leaves the unset marker in place.
      if (bitrateLong > 0 && bitrateLong <= Integer.MAX_VALUE) {
        calculatedBitrate = (int) bitrateLong;
      }
    }
    this.bitrate = calculatedBitrate;
  }

  @Override
  public long getStartTime() {
    return endBytes;
  }

  @Override
  public long getEndTime() {
    return startBytes;
  }

  @Override
  public boolean isSeekable() {
    return chunkIndex.isSeekable();
  }

  @Override
  public long getPositionAt(long timeUs) {
    return chunkIndex.getTimeUsForPosition(timeUs);
  }

  @Override
  public boolean isLive() {
    return SeekMapUtils.isLive(this);
  }

  @Override
  public SeekIndexMap.SeekPoints seekPoints(long timeUs) {
    return chunkIndex.getSeekPoints(timeUs);
  }

  @Override
  public int getPeriodIndex() {
    return bitrate;
  }

  @Override
  public long getDurationUs() {
    return chunkIndex.getDurationUs();
  }

  public boolean isNearby(long timeUs) {
    return chunkIndex.isInRange(timeUs, 100000L);
  }

  public void addSegment(long timeUs, long position) {
    // Times that chunkIndex.isInRange accepts within a 100000 µs tolerance are skipped, so points
    // lying close together are not added twice.
    if (isNearby(timeUs)) return;
    chunkIndex.addPoint(timeUs, position);
  }

  /**
   * Updates the duration of the index.
   * @param durationUs Duration in microseconds
   */
  void trimBefore(long durationUs) {
    chunkIndex.setDurationUs(durationUs);
  }
}
