package unnamed;

import android.content.Context;

/**
 * Analytics: the preview button of a result screen was clicked.
 */
public final class PreviewClickLog {
    private PreviewClickLog() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
