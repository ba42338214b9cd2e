package unnamed;

import android.content.Context;

/** Analytics event: a recording was opened in the editor from its row. Logged through the app's event log. */
public final class EditTracker {
    private EditTracker() {
    }

    public static void track(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
