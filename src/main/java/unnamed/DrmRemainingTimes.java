/*
 * Reads the remaining license and playback durations from a DRM session's key/value map and
 * returns them as a pair. A missing or unparsable entry becomes the fixed value
 * -9223372036854775807 instead of an exception.
 */
package unnamed;

import android.util.Pair;

import java.util.Map;

public final class DrmRemainingTimes
{

    /**
     * Returns the fixed fallback in three cases: the map is null, the key is absent, or the text
     * is not a valid long. For example, "abc" is caught as a NumberFormatException.
     */
    private static long parseDuration(Map<String, String> values, String name)
    {
        if (values == null) return -9223372036854775807L;

        long value;
        try
        {
            String stringValue = values.get(name);
            value = stringValue != null ? Long.parseLong(stringValue) : -9223372036854775807L;
        }
        catch (NumberFormatException e)
        {
            value = -9223372036854775807L;
        }
        return value;
    }

    public static Pair<Long, Long> getRemainingDurations(DrmSession sessionManager)
    {
        Map<String, String> values = sessionManager.getValues();

        // A session without a value map gives null instead of a pair of fallbacks, so callers must
        // null-check the result.
        if (values == null) return null;

        return new Pair<>(parseDuration(values, "LicenseDurationRemaining"), parseDuration(values, "PlaybackDurationRemaining"));
    }
}
