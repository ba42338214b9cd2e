package unnamed;

import android.content.Context;

/** Analytics event: a recording's export button was tapped. Logged through the app's event log. */
public final class DeleteTracker {
    private DeleteTracker() {
    }

    public static void track(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
