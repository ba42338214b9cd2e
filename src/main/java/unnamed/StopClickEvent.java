package unnamed;

import android.content.Context;

/** Analytics event: the main screen's stop button was tapped. Logged through the app's event log. */
public final class StopClickEvent {
    private StopClickEvent() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
