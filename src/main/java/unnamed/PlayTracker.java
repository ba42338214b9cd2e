package unnamed;

import android.content.Context;

/** Analytics event: a recording was played from its row. Logged through the app's event log. */
public final class PlayTracker {
    private PlayTracker() {
    }

    public static void track(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
