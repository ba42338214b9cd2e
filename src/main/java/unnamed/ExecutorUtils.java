/*
 * Builds single-thread executors whose worker runs at a chosen Android thread priority, and runs
 * callables on them in one of two ways. submitWithCallback wraps the callable in a CallbackTask,
 * which calls it on the worker and posts the value to the Handler's thread. submitWithTimeout
 * instead blocks the caller on the Future until the result arrives or the time limit passes.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ExecutorUtils {
    static ThreadPoolExecutor createExecutor(String name, int threadPriority, int timeout) {
        ThreadFactory factory = new NamedThreadFactory(name, threadPriority);
        // Core size 0, maximum 1 and an unbounded queue: tasks queue up and run one at a time on
        // at most one thread, which ends after timeout ms idle. timeout must be above zero,
        // otherwise allowCoreThreadTimeOut throws IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, timeout, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static <T> void submitWithCallback(Executor executor, Callable<T> callable, final ResultCallback4<T> callback) {
        Handler handler = HandlerProvider.getHandler();
        executor.execute(new CallbackTask<T>(handler, callable, callback));
    }

    static <T> T submitWithTimeout(ExecutorService executor, Callable<T> callable, int timeoutMills) throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            // Blocks the calling thread. A timeout surfaces as an InterruptedException with
            // message "timeout", and the task's own exception as a RuntimeException wrapping the
            // ExecutionException; the submitted task is not cancelled.
            return future.get(timeoutMills, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e){
            throw new InterruptedException("timeout");
        }
    }

    private static class CallbackTask<T> implements Runnable {
        private Callable<T> callable;
        private ResultCallback4<T> callback;
        private Handler handler;

        CallbackTask(Handler handler, Callable<T> callable, ResultCallback4<T> callback) {
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            T result = null;
            try {
                result = callable.call();
            } catch (Exception e) {
                // 失败时回调 null
            }
            final T value = result;
            final ResultCallback4<T> target = this.callback;
            // The callback runs once per task on the Handler's thread, not the worker, after
            // call() has returned or thrown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.accept(value);
                }
            });
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private String threadName;
        private int priority;

        NamedThreadFactory(String name, int priority) {
            this.threadName = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r, threadName, priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable runnable, String name, int priority) {
                super(runnable, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // Process.setThreadPriority applies to the calling thread, so it is set here, on
                // the new thread itself, before the task runs.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        }
    }
}
