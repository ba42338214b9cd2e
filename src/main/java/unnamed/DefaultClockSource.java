package unnamed;

import android.util.Log;

/** The default printer of the logger: writes to logcat. */
public class DefaultClockSource implements Printer {
    @Override
    public void println(int logLevel, String tag, String message) {
        Log.println(logLevel, tag == null ? "" : tag, message == null ? "" : message);
    }
}
