package unnamed;

import android.util.Log;

/** Reports the logger's own failures (a log file that can't be written) to logcat. */
public final class Logger4 {
    private static final Logger4 instance = new Logger4();

    public static Logger4 getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.w(OpenAdsApp.appTag, message);
    }
}
