package unnamed;

import android.content.Context;

/**
 * Analytics: the back button of a result screen was clicked.
 */
public final class BackClickLog {
    private BackClickLog() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
