package unnamed;

import android.util.Log;

/** One-line trace of the graphic items' drawing (android.util.Log). */
public final class EventLog {
    private EventLog() {
    }

    public static void log(String msg) {
        Log.d("EventLog", String.valueOf(msg));
    }
}
