package unnamed;

/** How much storage an export needs. */
public final class SpaceCalculator {
    private SpaceCalculator() {
    }

    /**
     * The megabytes a video of {@code durationSec} seconds at {@code bitrateKbps} takes, with a
     * fifth more for the audio and the muxer; at least 1 MB per started minute of {@code durationMs}.
     */
    public static long estimateRequiredSpace(int durationSec, int bitrateKbps, int durationMs) {
        long bytes = (long) durationSec * Math.max(1, bitrateKbps) * 1_000L / 8L;
        long mb = (bytes + bytes / 5) >> 20;
        long minutes = (durationMs + 59_999L) / 60_000L;
        return Math.max(mb, minutes);
    }
}
