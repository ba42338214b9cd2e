package unnamed;

import android.util.Log;

/** Reports the guide's page events to the log (nothing is sent). */
public final class EventReporter {
    public static final EventReporter instance = new EventReporter();

    private EventReporter() {
    }

    public void report(String event) {
        Log.i("EventReporter", String.valueOf(event));
    }
}
