package unnamed;

import android.content.Context;

/** Analytics event: a recording's processing offer was opened. Logged through the app's event log. */
public final class RenameTracker {
    private RenameTracker() {
    }

    public static void track(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
