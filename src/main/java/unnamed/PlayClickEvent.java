package unnamed;

import android.content.Context;

/**
 * Analytics: the play button of a result screen was clicked.
 */
public final class PlayClickEvent {
    private PlayClickEvent() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
