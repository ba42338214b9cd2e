/*
 * Adapts a plain Executor to the scheduler interface and returns a cancellable Callback for each
 * submitted Runnable. Immediate work uses submit on an ExecutorService and execute otherwise.
 * Delayed work uses the executor's own scheduling when it is a ScheduledExecutorService; otherwise
 * it waits on SINGLE_SCHEDULER and then hops back to this executor. ExecutorWorker runs its tasks
 * one at a time through a queue and a work-in-progress counter, even on a multi-threaded executor.
 * Rejected submissions are reported to ErrorHandler and answered with EmptyDisposable.INSTANCE.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scheduler wrapping an Executor instance.
 */
public final class ExecutorScheduler extends Scheduler3 {

    /**
     * Timer used for delays when the wrapped executor cannot schedule work itself; it is built
     * once in the static block.
     */
    static final Scheduler3 SINGLE_SCHEDULER;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }


    @Override
    public Worker createWorker() {
        return new ExecutorWorker(executor);
    }

    @Override
    public Callback scheduleDirect(Runnable run) {
        run = ErrorHandler.wrapRunnable(run);
        try {
            if (executor instanceof ExecutorService) {
                // Keeping the Future inside FutureRunnable lets disposal of the returned Callback
                // cancel the submitted work.
                FutureRunnable f = new FutureRunnable(run);
                Future<?> future = ((ExecutorService) executor).submit(f);
                f.setFuture(future);
                return f;
            }

            // A plain Executor gives no Future, so disposal sets the ExecutorTask flag instead,
            // and run then skips the work.
            ExecutorWorker.ExecutorTask task = new ExecutorWorker.ExecutorTask(run);
            executor.execute(task);
            return task;
        } catch (RejectedExecutionException ex) {
            ErrorHandler.reportError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public Callback scheduleDelayed(Runnable run, long delay, TimeUnit unit) {
        run = ErrorHandler.wrapRunnable(run);
        if (executor instanceof ScheduledExecutorService) {
            try {
                FutureRunnable f = new FutureRunnable(run);
                Future<?> future = ((ScheduledExecutorService)executor).schedule(f, delay, unit);
                f.setFuture(future);
                return f;
            } catch (RejectedExecutionException ex) {
                ErrorHandler.reportError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
        // The delay runs in two stages: a timer on SINGLE_SCHEDULER, then a direct submission to
        // this executor. Each stage's Callback goes into its own slot of the CancellableRunnable,
        // so disposing it cancels whichever stage is pending.
        final CancellableRunnable cancellableRunnable = new CancellableRunnable(run);
        Callback first = SINGLE_SCHEDULER.scheduleDelayed(new DirectRunner(cancellableRunnable), delay, unit);
        cancellableRunnable.firstDisposable.replace(first);

        return cancellableRunnable;
    }

    final class DirectRunner implements Runnable {
        private final CancellableRunnable task;

        DirectRunner(CancellableRunnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            CancellableRunnable task = this.task;
            // Runs on the timer thread once the delay has passed and moves the work onto this
            // scheduler's executor.
            Callback second = scheduleDirect(task);
            task.secondDisposable.replace(second);
        }
    }


    /**
     * The held Runnable doubles as the disposed flag: null means disposed or already run.
     * getAndSet in dispose lets only the first caller cancel the two stages.
     */
    static final class CancellableRunnable extends AtomicReference<Runnable> implements Runnable, Callback {

        final SequentialDisposable firstDisposable = new SequentialDisposable();
        final SequentialDisposable secondDisposable = new SequentialDisposable();

        CancellableRunnable(Runnable run) {
            super(run);
        }

        @Override
        public void dispose() {
            if (getAndSet(null) != null) {
                firstDisposable.dispose();
                secondDisposable.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == null;
        }

        @Override
        public void run() {
            Runnable r = get();
            if (r != null) {
                try {
                    r.run();
                } finally {
                    // After the work finishes, the reference and both slots are marked done with
                    // lazy writes, so a later dispose finds null and does nothing.
                    lazySet(null);
                    firstDisposable.lazySet(DisposableHelper.DISPOSED);
                    secondDisposable.lazySet(DisposableHelper.DISPOSED);
                }
            }
        }
    }


    /**
     * Queues its tasks and drains them on one executor thread at a time; wip counts pending
     * signals, and only the call that raises it from 0 submits the worker itself to the executor.
     */
    public static final class ExecutorWorker extends Scheduler3.Worker implements Runnable {
        final Executor executor;
        final ConcurrentLinkedQueue<Runnable> queue;
        final AtomicInteger wip;
        final CompositeDisposable tasks;

        volatile boolean disposed;

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
            this.queue = new ConcurrentLinkedQueue<>();
            this.wip = new AtomicInteger();
            this.tasks = new CompositeDisposable();
        }

        @Override
        public Callback schedule2(Runnable run) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            run = ErrorHandler.wrapRunnable(run);
            ExecutorTask task = new ExecutorTask(run);
            queue.offer(task);
            // Only the step from 0 submits the drain loop; later calls just enqueue and raise the
            // counter for the running loop to see.
            if (wip.getAndIncrement() == 0) {
                try {
                    executor.execute(this);
                } catch (RejectedExecutionException ex) {
                    // On rejection the worker disposes itself and drops queued tasks, so later
                    // schedule calls return EmptyDisposable at once.
                    disposed = true;
                    queue.clear();
                    ErrorHandler.reportError(ex);
                    return EmptyDisposable.INSTANCE;
                }
            }
            return task;
        }


        @Override
        public Callback scheduleDelayed(Runnable run, long delay, TimeUnit unit) {
            if (delay <= 0) {
                return schedule2(run);
            }
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            SequentialDisposable first = new SequentialDisposable();

            // The caller gets mar, which first points at the timer stage through first. When the
            // timer fires, DelayedRunnable puts the queued task into mar, so disposing mar cancels
            // whichever stage is current.
            SequentialDisposable mar = new SequentialDisposable(first);

            run = ErrorHandler.wrapRunnable(run);

            ScheduledTask sr = new ScheduledTask(new DelayedRunnable(mar, run), tasks);
            // Registering in tasks lets dispose of the worker cancel timers that are still
            // waiting.
            tasks.add(sr);
            if (executor instanceof ScheduledExecutorService) {
                try {
                    Future<?> f = ((ScheduledExecutorService)executor).schedule((Callable<Object>)sr, delay, unit);
                    sr.setFuture(f);
                } catch (RejectedExecutionException ex) {
                    disposed = true;
                    ErrorHandler.reportError(ex);
                    return EmptyDisposable.INSTANCE;
                }
            } else {
                // Without a scheduling executor the delay runs on SINGLE_SCHEDULER, and its
                // Callback is wrapped in DisposableHolder so ScheduledTask can hold it as its
                // future.
                Callback d = SINGLE_SCHEDULER.scheduleDelayed(sr, delay, unit);
                sr.setFuture(new DisposableHolder(d));
            }

            first.replace(sr);

            return mar;
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                tasks.dispose();
                // If the count was 0, no drain loop is running to clear the queue, so it is
                // cleared here.
                if (wip.getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            ConcurrentLinkedQueue<Runnable> q = queue;

            // missed counts the signals this pass consumes. If two tasks arrive while draining,
            // wip goes from 1 to 3; subtracting 1 leaves 2 and loops again, and subtracting 2 then
            // reaches 0 and exits.
            int missed = 1;
            for (;;) {
                // Disposal is checked before, between and after tasks, so a disposed worker stops
                // at the next task boundary and discards what remains queued.
                if (disposed) {
                    q.clear();
                    return;
                }
                for (;;) {

                    Runnable local = q.poll();

                    if (local == null) {
                        break;
                    }

                    local.run();

                    if (disposed) {
                        q.clear();
                        return;
                    }
                }
                if (disposed) {
                    q.clear();
                    return;
                }

                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }


        /**
         * The boolean is true once the task has run or been disposed; run skips the delegate when
         * it is already set.
         */
        static final class ExecutorTask
                extends AtomicBoolean
                implements Runnable, Callback {

            final Runnable delegate;

            ExecutorTask(Runnable delegate) {
                this.delegate = delegate;
            }

            @Override
            public void run() {
                if (get()) {
                    return;
                }
                try {
                    delegate.run();
                } finally {
                    lazySet(true);
                }
            }

            @Override
            public void dispose() {
                lazySet(true);
            }

            @Override
            public boolean isDisposed() {
                return get();
            }
        }

        final class DelayedRunnable implements Runnable {
            private final SequentialDisposable timerDisposable;
            private final Runnable delegate;

            DelayedRunnable(SequentialDisposable timerDisposable, Runnable delegate) {
                this.timerDisposable = timerDisposable;
                this.delegate = delegate;
            }

            @Override
            public void run() {
                // After the delay this re-enters the worker's queue through schedule2 and stores
                // the resulting Callback in the caller's mar, replacing the timer stage.
                timerDisposable.replace(schedule2(delegate));
            }
        }
    }

    /**
     * The wrapped executor, shared by direct scheduling and by every worker this scheduler
     * creates.
     */
    final Executor executor;

    static {
        SINGLE_SCHEDULER = IoScheduler.create();
    }
}
