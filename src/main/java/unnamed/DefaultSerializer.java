package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Turns a log line into the text written to the log file: "date time level/tag: message". */
public class DefaultSerializer implements SecondaryRetryPolicy {
    @Override
    public String flatten(long timeMillis, int logLevel, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
        return time + " " + DefaultRetryPolicy.levelName(logLevel) + "/" + tag + ": " + message;
    }
}
