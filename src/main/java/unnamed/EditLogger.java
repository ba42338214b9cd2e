package unnamed;

import android.content.Context;

/** Analytics event: a recording was opened in the editor from its row (second report). Logged through the app's event log. */
public final class EditLogger {
    private EditLogger() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
