package unnamed;

import android.content.Context;

/**
 * Analytics: the home button of a result screen was clicked.
 */
public final class HomeClickEvent {
    private HomeClickEvent() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
