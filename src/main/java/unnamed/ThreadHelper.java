package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class ThreadHelper {
    private static final ThreadHelper INSTANCE = new ThreadHelper();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static Handler getMainExecutor() {
        return HANDLER;
    }

    public boolean post(Runnable task) {
        return HANDLER.post(task);
    }

    public boolean postDelayed(Runnable task, long delayMillis) {
        return HANDLER.postDelayed(task, delayMillis);
    }

    public void cancel(Runnable task) {
        HANDLER.removeCallbacks(task);
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public void runOnMainThread(Runnable task) {
        runOnMain(task);
    }

    public void runOnUiThread(Runnable task) {
        runOnMain(task);
    }

    public void runOnUi(Runnable task) {
        runOnMain(task);
    }

    /** Queues the task on the main thread (after what is already queued). */
    public boolean schedule(Runnable task) {
        return HANDLER.post(task);
    }
}
