package unnamed;

import android.content.Context;

/** Analytics event: the main screen's pause button was tapped. Logged through the app's event log. */
public final class PauseClickEvent {
    private PauseClickEvent() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
