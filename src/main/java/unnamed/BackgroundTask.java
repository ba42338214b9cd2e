/*
 * Runs a task's doInBackground on an executor and delivers progress, the result or the
 * cancellation to the main thread. A task may be executed only once: onPreExecute runs on the
 * caller's thread, the work is queued, and when it ends a main-thread post picks onPostExecute or
 * onCancelled by whether cancel was called.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task that runs doInBackground on an executor and hands progress and the result to the main
 * thread (the AsyncTask pattern).
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Between 2 and 4 threads: 8 cores give 4, and a single core gives 2.
     */
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())));
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();

    public static ExecutorService createExecutor(int threads) {
        return Executors.newFixedThreadPool(Math.max(1, threads));
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Returns true only on the first call. The flag is all it sets, so work already running in
        // doInBackground carries on and only its result is rerouted.
        return !cancelled.getAndSet(true);
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            MAIN.post(() -> onProgressUpdate(values));
        }
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Executor executor, Params... params) {
        return executeOnExecutor(executor, params);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // A second execute on the same task throws.
        if (started.getAndSet(true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        onPreExecute();
        executor.execute(() -> {
            Result result = null;
            // If the task is cancelled before the work starts, doInBackground is skipped and
            // onCancelled gets null.
            if (!isCancelled()) {
                result = doInBackground(params);
            }
            final Result done = result;
            MAIN.post(() -> {
                // Checked again on the main thread, so a cancel that lands after the work has
                // finished still goes to onCancelled.
                if (isCancelled()) {
                    onCancelled(done);
                } else {
                    onPostExecute(done);
                }
            });
        });
        return this;
    }
}
