package unnamed;

import android.content.Context;

/** Analytics event: the main screen's stop button was tapped (second report). Logged through the app's event log. */
public final class StopClickStat {
    private StopClickStat() {
    }

    public static void log(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
