package unnamed;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseLongArray;

/** Times the media loaders: begin marks the start of a load, mark logs the time since. */
public final class LoadTrace {
    private static final String TAG = "LoadTrace";
    private static final SparseLongArray STARTS = new SparseLongArray();

    private LoadTrace() {
    }

    public static synchronized void begin(String name, int loaderId) {
        STARTS.put(loaderId, SystemClock.elapsedRealtime());
        Log.d(TAG, name + " " + loaderId);
    }

    public static synchronized void mark(String name, int loaderId) {
        long start = STARTS.get(loaderId, -1L);
        long elapsed = start < 0 ? -1L : SystemClock.elapsedRealtime() - start;
        Log.d(TAG, name + " " + loaderId + " " + elapsed + "ms");
    }
}
