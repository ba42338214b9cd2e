package unnamed;

import android.os.SystemClock;

/** Times a recording started from the main screen, from the record button to the stop, in the event log. */
public final class RecordSessionTrace {
    private static final RecordSessionTrace instance = new RecordSessionTrace();
    private String name;
    private long startedAt;

    public static RecordSessionTrace getInstance() {
        return instance;
    }

    public synchronized void begin(String name) {
        this.name = name;
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void end() {
        if (name == null) {
            return;
        }
        LogUtils.logTagged(name, String.valueOf(SystemClock.elapsedRealtime() - startedAt));
        name = null;
    }
}
