/*
 * Runs one Callable that yields a Result on the shared TASK_POOL and reports the outcome to
 * listeners on the main thread. load creates and schedules a ResultFutureTask once. When that task
 * finishes without being cancelled, done stores its Result through setValue, which refuses a
 * second value and posts a dispatch to the main-looper Handler. The dispatch sends a non-null
 * value to success listeners and otherwise the exception to failure listeners. Listeners added
 * after a value is stored are also called at once on the adding thread. cancel, get, isCancelled,
 * isDone and getState delegate to the task, which stays null until load has run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncResult<T> implements Future<Result<T>> {
    private static final String logTag = StringDecoder2.decode("", "");
    private final Object data;
    /**
     * Insertion-ordered sets, so listeners run in the order they were added and adding the same
     * listener twice keeps one entry.
     */
    private final Set<ResultCallback6<T>> successListeners = new LinkedHashSet<>(1);
    private final Set<ResultCallback6<Throwable>> failureListeners = new LinkedHashSet<>(1);
    /**
     * Bound to the main looper so results reach listeners on the main thread, whatever thread the
     * task finished on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FutureTask<Result<T>> task;
    /**
     * Volatile so the Runnable posted to the Handler sees the value written on the worker thread;
     * null means no result has been stored yet.
     */
    private volatile Result<T> value = null;
    private static final int CPU_POOL_SIZE = Math.max(Runtime.getRuntime().availableProcessors(), 5);
    private static final int CORE_POOL_SIZE = CPU_POOL_SIZE;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 3;
    /**
     * Names each thread with a fixed decoded prefix followed by a counter that starts at 1 and
     * grows by one per thread.
     */
    private final static ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, StringDecoder2.decode("", "") + threadNumber.getAndIncrement());
        }
    };

    private final static BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>();
    public static final Scheduler2 TASK_POOL = new DefaultTaskPool();

    public AsyncResult(Object data) {
        this.data = data;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.task.cancel(mayInterruptIfRunning);
    }

    public synchronized AsyncResult<T> addFailureListener(ResultCallback6<Throwable> listener) {
        // Replays an already stored failure to the new listener immediately, on the caller's
        // thread, before registering it.
        if(this.value != null && this.value.getException() != null){
            listener.onResult(this.value.getException());
        }
        this.failureListeners.add(listener);
        return this;
    }
    public synchronized AsyncResult<T> addSuccessListener(ResultCallback6<T> listener) {
        if(this.value != null && this.value.getValue() != null){
            listener.onResult(this.value.getValue());
        }
        this.successListeners.add(listener);
        return this;
    }

    public synchronized AsyncResult<T> load(String taskName, Callable<Result<T>> callAction) {
        // Later calls keep the first task and ignore their own taskName and callAction.
        if(this.task == null) {
            this.task = new ResultFutureTask(callAction);
            TASK_POOL.schedule(taskName,this.task);
        }
        return this;
    }

    private class ResultFutureTask extends FutureTask<Result<T>> {
        ResultFutureTask(Callable<Result<T>> callable) {
            super(callable);
        }
        @Override protected void done() {
            // A cancelled task delivers nothing, so no listener hears about cancellation.
            if(isCancelled()) return;
            try {
                setValue(get());
            } catch (InterruptedException | ExecutionException e) {
                setValue(new Result<T>(e));
            }
        }
    }

    @Override
    public Result<T> get() throws InterruptedException, ExecutionException {
        return task.get();
    }

    @Override
    public Result<T> get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return task.get(timeout,unit);
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }
    @Override
    public boolean isDone() {
        return task.isDone();
    }

    public Object getData() {return data;}

    /**
     * Static accessors over the raw type let the anonymous Runnable reach the private state and
     * methods of the enclosing instance.
     */
    static Result getValue(AsyncResult d) {return d.value;}

    static void dispatchFailure(AsyncResult d, Throwable throwable) {d.notifyFailureListeners(throwable);}

    static void dispatchSuccess(AsyncResult d, Object v){d.notifySuccessListeners(v);}

    static void setResult(AsyncResult d, Result value){ d.setValue(value);}

    private synchronized void notifyFailureListeners(Throwable t) {
        // Iterates a snapshot so a listener may add listeners while being notified; with no
        // failure listeners the throwable is logged instead.
        List<ResultCallback6<Throwable>> copy = new ArrayList<>(failureListeners);
        if (copy.isEmpty()) {
            Logger3.error(logTag, StringDecoder2.decode("", ""), t);
        } else {
            for (ResultCallback6<Throwable> listener : copy) {
                listener.onResult(t);
            }
        }
    }

    private void notifyResultListeners() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if(getValue(AsyncResult.this) == null){
                    return;
                }
                final Result<T> result = getValue(AsyncResult.this);
                // A Result with neither a value nor an exception goes down the failure path with a
                // null throwable.
                if (result.getValue() != null) {
                    dispatchSuccess(AsyncResult.this,result.getValue());
                } else {
                    dispatchFailure(AsyncResult.this,result.getException());
                }
            }
        });
    }

    private synchronized void notifySuccessListeners(T res) {
        List<ResultCallback6<T>> copy = new ArrayList<>(successListeners);
        for (ResultCallback6<T> listener : copy) {
            listener.onResult(res);
        }
    }

    private void setValue(Result<T> v) {
        // A second result for the same instance throws IllegalStateException, so listeners are
        // dispatched for only one outcome.
        if (this.value != null) {
            throw new IllegalStateException(StringDecoder2.decode("", ""));
        }
        this.value = v;
        notifyResultListeners();
    }

    public String getState(){
        return FutureStates.getStateName(this.task);
    }

}
