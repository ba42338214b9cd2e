package unnamed;

import android.os.SystemClock;

/** Ignores a click that comes too soon after the last one. */
public final class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500L;
    private static long lastClick;

    private ClickGuard() {
    }

    /** True (and the click is not counted) when less than half a second passed since the last one. */
    public static synchronized boolean tooFast() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isFastClick() {
        return tooFast();
    }
}
