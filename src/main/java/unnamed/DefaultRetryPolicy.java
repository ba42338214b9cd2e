/*
 * Builds "millis level/tag: message" lines; the three-argument flatten stamps the current time.
 * levelName is also used by DefaultSerializer for its level letter.
 */
package unnamed;

/** The default log line formatter: "time level/tag: message". */
public class DefaultRetryPolicy extends RetryPolicy implements SecondaryRetryPolicy {
    public DefaultRetryPolicy() {
        super(0);
    }

    @Override
    public String flatten(int logLevel, String tag, String message) {
        return flatten(System.currentTimeMillis(), logLevel, tag, message);
    }

    @Override
    public String flatten(long timeMillis, int logLevel, String tag, String message) {
        // For example flatten(1234, Log.WARN, "Net", "down") gives "1234 W/Net: down"; the time
        // stays raw epoch milliseconds.
        return timeMillis + " " + levelName(logLevel) + "/" + tag + ": " + message;
    }

    static String levelName(int logLevel) {
        switch (logLevel) {
            case android.util.Log.VERBOSE: return "V";
            case android.util.Log.DEBUG: return "D";
            case android.util.Log.INFO: return "I";
            case android.util.Log.WARN: return "W";
            case android.util.Log.ERROR: return "E";
            // Levels outside these five, such as Log.ASSERT (7), print as their number: "7".
            default: return String.valueOf(logLevel);
        }
    }
}
