/*
 * Seek map built from a stream's seek table. A requested time is turned into a sample number, the
 * table's sample numbers are searched for the floor entry, and that point is returned together
 * with the next entry when the match is not exact. Byte positions are shifted by timeOffset.
 */
package unnamed;

public final class TableSeekMap implements Clock2 {
   private final StreamMetadata table;
   private final long timeOffset;

   public TableSeekMap(StreamMetadata table, long timeOffset) {
      this.table = table;
      this.timeOffset = timeOffset;
   }

   /**
    * The first argument is a sample number: 88,200 at a 44,100 sample rate gives 2,000,000 µs.
    */
   private SeekPoint toSeekPoint(long sampleTimeUs, long samplePosition) {
      long timeUs = sampleTimeUs * 1000000L / this.table.sampleRate;
      long position = timeOffset + samplePosition;
      return new SeekPoint(timeUs, position);
   }

   @Override
   public boolean isSeekable() {
      return true;
   }

   @Override
   public boolean isIndexed() {
      return SeekMapUtils.isIndexed(this);
   }

   @Override
   public SeekPoints getSeekPoints(long timeUs) {
      StreamMetadata table = this.table;
      StreamMetadata.SeekTable tables = table.seekTable;
      // A missing seek table fails here instead of causing a null dereference later.
      Assertions.checkNotNull(tables);
      long[] timestamps = tables.pointSampleNumbers;
      long[] offsets = this.table.seekTable.pointOffsets;
      long sampleTimeUs = this.table.getSampleNumber(timeUs);
      int index = BinarySearch.searchFloor(timestamps, sampleTimeUs, true, false);
      // An index of -1 means the stream start, with time 0 and a position equal to timeOffset
      // alone.
      long firstTimeUs = index == -1 ? 0L : timestamps[index];
      long firstOffset = index == -1 ? 0L : offsets[index];
      SeekPoint firstPoint = this.toSeekPoint(firstTimeUs, firstOffset);
      // A second point is added only when the first is not an exact time match and a later table
      // entry exists.
      if (firstPoint.timeUs != timeUs && index != timestamps.length - 1) {
         int secondIndex = index + 1;
         SeekPoint secondPoint = this.toSeekPoint(timestamps[secondIndex], offsets[secondIndex]);
         return new SeekPoints(firstPoint, secondPoint);
      } else {
         return new SeekPoints(firstPoint);
      }
   }

   @Override
   public long getDurationUs() {
      return this.table.getDurationUs();
   }
}
