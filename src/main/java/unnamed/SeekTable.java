/*
 * Seek map built from parallel position and time lists, answering lookups in both directions
 * through OtherUtils.floorIndex. Both the constructor and addPoint put a (0, 0) entry in front
 * when the first time is above zero, so lookups before the first real entry land at the start.
 */
package unnamed;

public final class SeekTable implements Clock2 {
    private final LongList positions;
    private final LongList timesUs;
    private long durationUs;

    public SeekTable(long[] positions, long[] timesUs, long durationUs) {
        // positions and timesUs must be the same length; entry i of one pairs with entry i of the
        // other.
        Assertions.checkArgument(positions.length == timesUs.length);
        int length = timesUs.length;
        if (length > 0 && timesUs[0] > 0) {
            int tableLength = length + 1;
            this.positions = new LongList(tableLength);
            this.timesUs = new LongList(tableLength);
            this.positions.add(0L);
            this.timesUs.add(0L);
        } else {
            this.positions = new LongList(length);
            this.timesUs = new LongList(length);
        }
        this.positions.addAll(positions);
        this.timesUs.addAll(timesUs);
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return timesUs.size() > 0;
    }

    public long getTimeUsForPosition(long position) {
        // An empty table returns the sentinel -9223372036854775807 instead of a time.
        if (timesUs.size() == 0) return -9223372036854775807L;
        int low = OtherUtils.floorIndex(positions, position, true, true);
        return timesUs.get(low);
    }

    @Override
    public boolean isLive() {
        return SeekMapUtils.isLive(this);
    }

    @Override
    public Clock2.SeekPoints getSeekPoints(long timeUs) {
        if (timesUs.size() == 0) {
            return new Clock2.SeekPoints(SeekPoint.START);
        }
        int low = OtherUtils.floorIndex(timesUs, timeUs, true, true);
        SeekPoint first = new SeekPoint(timesUs.get(low), positions.get(low));
        // A second point is added only when the found entry is not an exact match and is not the
        // last one. With times 0, 1000 and 2000 and low equal to 1, a request for 1500 yields
        // points at 1000 and 2000, while a request for 1000 yields one point.
        if (first.timeUs != timeUs && low != timesUs.size() - 1) {
            int nextLow = low + 1;
            SeekPoint second = new SeekPoint(timesUs.get(nextLow), positions.get(nextLow));
            return new Clock2.SeekPoints(first, second);
        }
        return new Clock2.SeekPoints(first);
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    public void addPoint(long timeUs, long position) {
        // Adds the same origin entry as the constructor when the table starts empty.
        if (timesUs.size() == 0 && timeUs > 0) {
            positions.add(0L);
            timesUs.add(0L);
        }
        positions.add(position);
        timesUs.add(timeUs);
    }

    public boolean isInRange(long currentTime, long epsilon) {
        if (timesUs.size() == 0) {
            return false;
        }
        // Also true for any time before the last entry, since the difference is then negative.
        // With a last time of 5000 and an epsilon of 100, 5050 gives true and 5100 gives false.
        return currentTime - timesUs.get(timesUs.size() - 1) < epsilon;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }
}
