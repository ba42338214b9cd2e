/*
 * Keeps three static timestamps from SystemClock.elapsedRealtime(), a clock that counts from boot
 * and does not jump with wall-clock changes, and logs durations measured from them at info level
 * under one tag. start() sets the reference that markDone() and trackExit() measure from. The
 * pairs begin()/end() and onSplashStart()/onSplashFinish() each need their first call made before
 * their second.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/** Times the app's start (process start to splash end) and logs its steps; nothing is sent. */
public final class TaskTracker {
    private static final String TAG = "TaskTracker";
    /**
     * Zero until start() runs; sinceStart() treats zero as not started.
     */
    private static volatile long processStart;
    private static volatile long stepStart;
    private static volatile long splashStart;

    private TaskTracker() {
    }

    /** The process started (Application.onCreate). */
    public static void start() {
        processStart = SystemClock.elapsedRealtime();
        Log.i(TAG, "process start");
    }

    /** A timed step of the start begins / ends. */
    public static void begin() {
        // Only the latest begin() counts, so steps do not nest: a second begin() before end()
        // restarts the timing.
        stepStart = SystemClock.elapsedRealtime();
    }

    public static void end() {
        Log.i(TAG, "step took " + (SystemClock.elapsedRealtime() - stepStart) + " ms");
    }

    public static void markDone() {
        Log.i(TAG, "start done after " + sinceStart() + " ms");
    }

    public static void logEvent(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void onSplashStart() {
        splashStart = SystemClock.elapsedRealtime();
    }

    public static void onSplashFinish() {
        Log.i(TAG, "splash shown " + (SystemClock.elapsedRealtime() - splashStart) + " ms");
    }

    public static void trackExit(boolean firstLaunch, String path) {
        Log.i(TAG, "splash exit first=" + firstLaunch + " to " + path + " after " + sinceStart() + " ms");
    }

    public static void trackAbandon(Object adPosition) {
        Log.i(TAG, "splash left in the background (ad " + adPosition + ")");
    }

    private static long sinceStart() {
        // Example: start() at 1000 ms and a call at 3500 ms gives 2500; before start() it gives 0
        // rather than the time since boot.
        return processStart == 0 ? 0 : SystemClock.elapsedRealtime() - processStart;
    }
}
