package unnamed;

import android.content.Context;

/**
 * Analytics: the home button of a result screen was clicked.
 */
public final class HomeClickLog {
    private HomeClickLog() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
