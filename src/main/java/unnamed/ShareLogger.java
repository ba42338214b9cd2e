package unnamed;

import android.content.Context;

/** Analytics event: a recording was shared from its row. Logged through the app's event log. */
public final class ShareLogger {
    private ShareLogger() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
