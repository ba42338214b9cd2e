/*
 * Holds a task runner, result cache and local store, plus a handler on the main looper for posting
 * work to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainDispatcher {

    private final TaskRunner runner;
    private final ResultCache cache;
    private final LocalStore store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainDispatcher(TaskRunner engine, ResultCache cache, LocalStore store) {
        this.runner = engine;
        this.cache = cache;
        this.store = store;
    }

}
