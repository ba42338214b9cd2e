package unnamed;

import android.content.Context;

/** Analytics event: a recording's export button was tapped (second report). Logged through the app's event log. */
public final class DeleteLogger {
    private DeleteLogger() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
