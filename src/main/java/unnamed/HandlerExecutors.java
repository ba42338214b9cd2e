/*
 * Wraps an Android Handler as a java.util.concurrent Executor, so each task passed to execute is
 * posted to that handler's message queue.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutors {

    public static Executor fromHandler(Handler handler) {
        return new HandlerExecutor(handler);
    }

    private static class HandlerExecutor implements Executor {
        private final Handler handler;

        HandlerExecutor(Handler handler) {
            this.handler = Preconditions3.checkNotNull(handler);
        }

        @Override
        public void execute(Runnable c) {
            // Handler.post returns false when the handler's looper is exiting, so the task is
            // refused with an exception rather than lost without notice.
            if (!handler.post(Preconditions3.checkNotNull(c))) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }
}
