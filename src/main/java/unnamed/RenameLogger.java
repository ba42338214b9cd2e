package unnamed;

import android.content.Context;

/** Analytics event: a recording's processing offer was opened (second report). Logged through the app's event log. */
public final class RenameLogger {
    private RenameLogger() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
