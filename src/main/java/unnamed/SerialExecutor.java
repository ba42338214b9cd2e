/*
 * Runs submitted tasks one at a time, in submission order, on an underlying executor. Each task is
 * wrapped so that, when it finishes or throws, runNext hands the next queued task to the executor.
 * active is null only when nothing is running, and only then does execute start the chain.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {

    private final Executor executor;
    private final ArrayDeque<SerialTask> tasks;
    private final Object lock;
    private volatile Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
        tasks = new ArrayDeque<>();
        lock = new Object();
    }

    /**
     * Counts only queued tasks; the one that is running has already been polled off the queue.
     */
    public boolean hasPending() {
        synchronized (lock) {
            return !tasks.isEmpty();
        }
    }

    void runNext() {
        synchronized (lock) {
            active = tasks.poll();
            if (active != null) {
                executor.execute(active);
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (lock) {
            tasks.add(new SerialTask(this, runnable));
            if (active == null) {
                runNext();
            }
        }
    }

    static class SerialTask implements Runnable {

        final SerialExecutor serialExecutor;
        final Runnable task;

        SerialTask(SerialExecutor serialExecutor, Runnable runnable) {
            this.serialExecutor = serialExecutor;
            this.task = runnable;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } finally {
                this.serialExecutor.runNext();
            }
        }
    }
}
