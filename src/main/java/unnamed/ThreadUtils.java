/*
 * Wraps one Handler bound to the main Looper, and every post, delayed post and removal goes
 * through it. remove() therefore cancels a task queued by any of these methods, as long as the
 * same Runnable instance is passed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Main-thread helpers: post, post later, run now when already there. */
public final class ThreadUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * On the main thread the task runs before this returns; from another thread it is only queued,
     * so the caller cannot rely on it having run.
     */
    public static void runOnMain(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnMain(task);
    }

    public static void runOnUiThread(Runnable task) {
        runOnMain(task);
    }

    /**
     * Drops only pending runs of this exact Runnable; a run already in progress is not stopped.
     */
    public static void remove(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
