package unnamed;

import android.content.Context;

/**
 * Analytics: the preview button of a result screen was clicked.
 */
public final class PreviewClickEvent {
    private PreviewClickEvent() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
