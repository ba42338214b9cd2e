package unnamed;

/**
 * Lines the audio clock up with the video clock: the time the recording started and the time the audio
 * recorders first delivered, whose difference is the offset of the audio track.
 */
public final class ClockOffset {
    private static volatile long startTimeMs;
    private static volatile long firstAudioMs;
    private static volatile long offsetMs;

    private ClockOffset() {
    }

    public static void reset() {
        startTimeMs = 0L;
        firstAudioMs = 0L;
    }

    public static void clear() {
        offsetMs = 0L;
    }

    public static void setStartTime(long timeMs) {
        startTimeMs = timeMs;
    }

    public static void recordTime(long timeMs) {
        if (firstAudioMs == 0L) {
            firstAudioMs = timeMs;
            if (startTimeMs == 0L) {
                startTimeMs = timeMs;
            }
            offsetMs = Math.max(0L, firstAudioMs - startTimeMs);
        }
    }

    public static long getOffset() {
        return offsetMs;
    }

    /** The audio is early while the recording's start time is still ahead of the clock. */
    public static boolean isDelayed() {
        return startTimeMs > System.currentTimeMillis();
    }
}
