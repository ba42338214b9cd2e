package unnamed;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Formats media times (µs) for the editor's labels. */
public final class Formatter2 {
    private Formatter2() {
    }

    /** "mm:ss.t" (or "h:mm:ss.t"), tenths of a second shown. */
    public static String formatTime(long timeUs) {
        if (timeUs < 0) {
            timeUs = 0;
        }
        long totalMs = TimeUnit.MICROSECONDS.toMillis(timeUs);
        long tenths = (totalMs % 1000) / 100;
        long totalSeconds = totalMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d.%d", hours, minutes, seconds, tenths);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d.%d", minutes, seconds, tenths);
    }

    /** "mm:ss" (or "h:mm:ss"), rounded to whole seconds, at least one second when not zero. */
    public static String formatDuration(long durationUs) {
        if (durationUs < 0) {
            durationUs = 0;
        }
        long totalSeconds = Math.round(durationUs / 1_000_000.0);
        if (durationUs > 0 && totalSeconds == 0) {
            totalSeconds = 1;
        }
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }
}
