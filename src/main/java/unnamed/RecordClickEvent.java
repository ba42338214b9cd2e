package unnamed;

import android.content.Context;

/** Analytics event: the main screen's record button was tapped. Logged through the app's event log. */
public final class RecordClickEvent {
    private RecordClickEvent() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
