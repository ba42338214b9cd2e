/*
 * A single Executor whose execute posts each task to the main looper's queue, so tasks run later
 * on the main thread in posting order, even when execute is called from the main thread; every
 * static accessor returns the same instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Delivers TaskChain results on the main thread. */
public final class MainScheduler implements Executor {
    private static final MainScheduler INSTANCE = new MainScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainScheduler() {
    }

    public static MainScheduler get() {
        return INSTANCE;
    }

    public static MainScheduler main() {
        return INSTANCE;
    }

    public static MainScheduler mainThread() {
        return INSTANCE;
    }

    public static MainScheduler getInstance() {
        return INSTANCE;
    }

    public static MainScheduler instance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
