/*
 * Converts between a time and its clamped fraction of a range, and from a fraction back to a time.
 */
package unnamed;

/** Maps a time inside a range to a fraction of it and back. */
public final class ProgressCalculator {
    private ProgressCalculator() {
    }

    /**
     * calculate and toFraction both forward to timeToFraction.
     */
    public static float calculate(long time, long start, long end) {
        return timeToFraction(time, start, end);
    }

    public static float toFraction(long time, long start, long end) {
        return timeToFraction(time, start, end);
    }

    public static float timeToFraction(long time, long start, long end) {
        // An empty or reversed range gives 0 instead of dividing by zero.
        if (end <= start) {
            return 0f;
        }
        float fraction = (float) (time - start) / (float) (end - start);
        // With start 1000 and end 3000, time 2500 gives 0.75, while time 500 gives -0.25, which is
        // clamped to 0.
        return Math.max(0f, Math.min(1f, fraction));
    }

    public static long fractionToTime(long start, long end, float fraction) {
        // Not clamped: 0.75 on 1000..3000 gives 2500, but 1.5 gives 4000.
        return start + (long) ((end - start) * (double) fraction);
    }
}
