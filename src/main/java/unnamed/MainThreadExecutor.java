/*
 * Runs work on the Android main thread: execute and post queue a Runnable on one shared Handler
 * bound to the main Looper, postDelayed queues it after a delay, and both static accessors return
 * the single enum constant.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;
    /**
     * Created once at class initialization from getMainLooper, so the Handler targets the main
     * thread no matter which thread first touches this class.
     */
    @SuppressLint("ThreadPoolCreation")
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Always queues, even when called from the main thread, so the command runs after the
        // current message finishes rather than inline.
        mainHandler.post(command);
    }

    public static MainThreadExecutor instance() {
        return INSTANCE;
    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable command) {
        mainHandler.post(command);
    }

    public void postDelayed(Runnable command, long delayMillis) {
        mainHandler.postDelayed(command, delayMillis);
    }
}
