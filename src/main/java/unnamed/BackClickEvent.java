package unnamed;

import android.content.Context;

/**
 * Analytics: the back button of a result screen was clicked.
 */
public final class BackClickEvent {
    private BackClickEvent() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
