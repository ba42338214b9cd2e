package unnamed;

import android.content.Context;

/**
 * Analytics: the delete button of a result screen was clicked.
 */
public final class DeleteClickEvent {
    private DeleteClickEvent() {
    }

    public static void track(Context context) {
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
    }
}
