package unnamed;

/** How many bytes an export needs. */
public final class SpaceEstimator {
    private SpaceEstimator() {
    }

    /**
     * @param bitrate     the video bit rate (bits per second)
     * @param reserved    bytes to keep free besides
     * @param durationUs  the length of the output
     */
    public static long estimate(int bitrate, long reserved, long durationUs) {
        long audioBitrate = 128_000L;
        long bytes = (long) ((bitrate + audioBitrate) / 8.0 * (durationUs / 1_000_000.0));
        return bytes + reserved;
    }
}
