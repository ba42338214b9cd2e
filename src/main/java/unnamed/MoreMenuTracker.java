package unnamed;

import android.content.Context;

/** Analytics event: the recordings list's more button was tapped. Logged through the app's event log. */
public final class MoreMenuTracker {
    private MoreMenuTracker() {
    }

    public static void track(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
