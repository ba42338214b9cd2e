/*
 * Declares a clock for one period: start time, end time, a position lookup and a period index.
 * UnsetClock is a placeholder that returns fixed constants.
 */
package unnamed;

interface ClockSource extends Clock2 {

  long getStartTime();

  long getEndTime();

  long getPositionAt(long timestampInPeriodUs);

  int getPeriodIndex();

  class UnsetClock extends Base implements ClockSource {
    public UnsetClock() {
      // Passes Long.MIN_VALUE + 1 to the base constructor.
      super(-9223372036854775807L);
    }

    @Override
    public long getStartTime() {
      return -1L;
    }

    @Override
    public long getEndTime() {
      return 0L;
    }

    @Override
    public long getPositionAt(long timelineTime) {
      return 0L;
    }

    @Override
    public int getPeriodIndex() {
      return -2147483647;
    }
  }
}
