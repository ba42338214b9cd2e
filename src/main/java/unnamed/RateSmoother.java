/*
 * Estimates time per unit of position from successive (position, timestamp) updates and predicts
 * the timestamp of a later position. Each update measures the slope against the previous sample,
 * clamps it to the range 0 to 1/maxRate, and blends it into a running average. The value
 * -9223372036854775807 marks an unset sample, and both reset and setMaxRate return to that state
 * with the average at the upper bound.
 */
package unnamed;

import android.util.Range;

class RateSmoother {

    private double smoothedRate;

    private Range<Double> range;

    private long lastTimestamp;

    private long lastPosition;

    public RateSmoother(float maxRate) {
        Assertions.checkArgument(maxRate > 0);
        // For example, a maxRate of 30 gives a range of 0 to about 0.0333.
        this.range = new Range<>(0d, 1.0 / maxRate);
        this.smoothedRate = range.getUpper();
        this.lastTimestamp = -9223372036854775807L;
        this.lastPosition = -9223372036854775807L;
    }

    private double computeSlope(long position, long timestamp) {
        // When there is no previous sample, or the position repeats (which would divide by zero),
        // the upper bound is used as the slope.
        if (lastPosition == -9223372036854775807L || lastTimestamp == -9223372036854775807L || position == lastPosition) {
            return range.getUpper();
        }
        return (double) ((timestamp - lastTimestamp)) / (double) ((position - lastPosition));
    }

    // Exponential moving average of the observed rate.
    private void blendRate(double rate) {
        // For example, an average of 0.0333 and a new rate of 0.02 give 0.02664 + 0.004 = 0.03064.
        smoothedRate = smoothedRate * 0.8f + rate * 0.2f;
    }

    public void update(long position, long timestamp) {
        Assertions.checkArgument(position != -9223372036854775807L);
        Assertions.checkArgument(timestamp != -9223372036854775807L);
        double rate = range.clamp(computeSlope(position, timestamp));
        blendRate(rate);
        lastPosition = position;
        lastTimestamp = timestamp;
    }

    public long predictTime(long position) {
        if (lastPosition == -9223372036854775807L) return -9223372036854775807L;
        // For example, an average of 0.0333, a last sample of (10, 1000) and a position of 13 give
        // 1000.0999, which the cast truncates to 1000.
        double predicted = smoothedRate * (double) ((position - lastPosition)) + (double) (lastTimestamp);
        return (long) predicted;
    }

    public void reset() {
        smoothedRate = range.getUpper();
        lastPosition = -9223372036854775807L;
        lastTimestamp = -9223372036854775807L;
    }

    public void setMaxRate(float maxRate) {
        Assertions.checkArgument(maxRate > 0);
        range = new Range<>(0d, 1.0 / maxRate);
        reset();
    }

}
