/*
 * Runs a subclass's doWork either on the caller's thread or on a supplied ExecutorService, and
 * reports progress through one shared TaskStatus. execute resets the status and marks it BUSY.
 * runTask then calls doWork and reports onSuccess or onError. Subclasses can call checkCancelled
 * inside doWork to stop early. The Builder carries the executor, the async flag and the status
 * into the constructor.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class BackgroundTask2<T> {

    private boolean runAsync;
    private ExecutorService executorService;
    private TaskStatus taskStatus;

    public BackgroundTask2(Builder builder) {
        this.taskStatus = Builder.getStatus(builder);
        this.runAsync = Builder.isAsync(builder);
        this.executorService = Builder.getExecutorService(builder);
    }

    /**
     * Used only on the async path: runTask has already recorded the failure on the status, so
     * nothing is rethrown onto the executor thread.
     */
    private void runSafely(T t) {
        try {
            runTask(t, taskStatus);
        } catch (TaskException ignore) {
            // Nothing to do
        }
    }

    /**
     * Any exception from doWork other than TaskException is wrapped in a TaskException after
     * onError, so callers of the synchronous path see a single exception type.
     */
    private void runTask(T t, TaskStatus status) throws TaskException {
        try {
            doWork(t, status);
            status.onSuccess();
        } catch (TaskException e) {
            status.onError(e);
            throw e;
        } catch (Exception e) {
            status.onError(e);
            throw new TaskException(e);
        }
    }

    public void execute(T t) throws TaskException {
        taskStatus.reset();
        taskStatus.setState(TaskStatus.State.BUSY);
        taskStatus.setMode(createMode());
        if (runAsync) {
            // getDelay runs on the calling thread, and its result is stored on the status before
            // the work is handed to the executor.
            long delayInMillis = getDelay(t);
            taskStatus.setDelay(delayInMillis);
            executorService.execute(() -> runSafely(t));
        } else {
            runTask(t, taskStatus);
        }
    }

    protected void checkCancelled() throws TaskException {
        if (taskStatus.isCancelRequested()) {
            taskStatus.setResult(TaskStatus.Result.CANCELLED);
            taskStatus.setState(TaskStatus.State.READY);
            throw new TaskException("Task cancelled", TaskException.Type.TASK_CANCELLED_EXCEPTION);
        }
    }

    // Must not throw TaskException!
    protected abstract long getDelay(T t);

    protected abstract TaskStatus.Mode createMode();

    protected abstract void doWork(T t, TaskStatus status) throws IOException;

    public static class Builder {

        private ExecutorService executorService;

        private boolean async;

        private TaskStatus status;

        public Builder(ExecutorService executorService, boolean async, TaskStatus status) {
            this.executorService = executorService;
            this.async = async;
            this.status = status;
        }

        static ExecutorService getExecutorService(Builder builder) {
            return builder.executorService;
        }

        static TaskStatus getStatus(Builder builder) {
            return builder.status;
        }

        static boolean isAsync(Builder builder) {
            return builder.async;
        }
    }

}
