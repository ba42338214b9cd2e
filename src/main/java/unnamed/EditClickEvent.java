package unnamed;

import android.content.Context;

/**
 * Analytics: the edit button of a result screen was clicked.
 */
public final class EditClickEvent {
    private EditClickEvent() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
