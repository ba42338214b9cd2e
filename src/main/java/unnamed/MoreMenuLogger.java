package unnamed;

import android.content.Context;

/** Analytics event: the recordings list's more button was tapped (second report). Logged through the app's event log. */
public final class MoreMenuLogger {
    private MoreMenuLogger() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
