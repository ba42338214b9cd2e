package unnamed;

import android.content.Context;

/** Analytics event: a recording was played from its row (second report). Logged through the app's event log. */
public final class PlayLogger {
    private PlayLogger() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
