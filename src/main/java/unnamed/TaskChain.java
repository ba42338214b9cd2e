/*
 * Builds a lazy chain of work in which each factory wraps a Source that pushes values into a Sink,
 * and nothing runs until a subscribe or start call. The source runs on the subscribeOn executor,
 * or on the calling thread when none is set. The Sink hands each value, error and completion
 * through deliver onto the observeOn executor, or inline. The TaskHandle shared by sink and
 * delivery stops later deliveries once it is marked complete. Setters change and return this same
 * chain, so they must be called before subscribing.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * A small asynchronous chain: a source of values (a callable, a value, an iterable, a
 * Subscribable), run on the subscribeOn executor, its values, error and completion handed to the
 * subscriber on the observeOn executor. subscribe() starts it and returns its handle.
 */
public final class TaskChain<T> {
    private static final String TAG = "TaskChain";

    /** Where the values come from. */
    private interface Source<T> {
        /**
         * Pushes values, then an error or completion, into the sink; start turns a thrown
         * exception into an error.
         */
        void run(Sink<T> sink) throws Exception;
    }

    /** A function from a value to another chain (flatMap). */
    public interface Mapper<T, R> {
        TaskChain<R> apply(T value) throws Exception;
    }

    private final Source<T> source;
    private Executor subscribeExecutor;
    private Executor observeExecutor;
    private Consumer<? super TaskHandle> onSubscribe;
    private Task onFinally;

    private TaskChain(Source<T> source) {
        this.source = source;
    }

    // ---- sources ----

    public static <T> TaskChain<T> fromCallable(final Callable<? extends T> callable) {
        // Emits the callable's one result, then completes; an exception from call reaches start's
        // catch and becomes an error.
        return new TaskChain<T>(new Source<T>() {
            @Override
            public void run(Sink<T> sink) throws Exception {
                sink.next(callable.call());
                sink.complete();
            }
        });
    }

    /**
     * Same as fromCallable, as are supply and of.
     */
    public static <T> TaskChain<T> create(Callable<? extends T> callable) {
        return fromCallable(callable);
    }

    public static <T> TaskChain<T> supply(Callable<? extends T> callable) {
        return fromCallable(callable);
    }

    public static <T> TaskChain<T> of(Callable<? extends T> callable) {
        return fromCallable(callable);
    }

    public static <T> TaskChain<T> just(final T value) {
        return new TaskChain<T>(new Source<T>() {
            @Override
            public void run(Sink<T> sink) {
                sink.next(value);
                sink.complete();
            }
        });
    }

    public static <T> TaskChain<T> fromIterable(final Iterable<? extends T> values) {
        return new TaskChain<T>(new Source<T>() {
            @Override
            public void run(Sink<T> sink) {
                // Stops early once the handle is complete; an empty iterable completes at once.
                for (T value : values) {
                    if (sink.handle.isComplete()) {
                        return;
                    }
                    sink.next(value);
                }
                sink.complete();
            }
        });
    }

    /** A source that emits through an Emitter. */
    public static <T> TaskChain<T> execute(final Subscribable<T> subscribable) {
        return new TaskChain<T>(new Source<T>() {
            @Override
            public void run(final Sink<T> sink) {
                // The subscribable may emit from any thread because the sink's methods are
                // synchronized; events after an error or completion are ignored.
                subscribable.subscribe(new Emitter<T>() {
                    @Override
                    public void onNext(T value) {
                        sink.next(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        sink.error(error);
                    }

                    @Override
                    public void onComplete() {
                        sink.complete();
                    }
                });
            }
        });
    }

    // ---- operators ----

    /** Each value's chain, run in turn on the same thread; their values are this chain's values. */
    public <R> TaskChain<R> flatMap(final Mapper<? super T, ? extends R> mapper) {
        // Each outer value runs its inner chain synchronously inside onValue. The inner chain's
        // completion is dropped and only the outer one completes the result, e.g. just(2) mapped
        // to fromIterable(v, v*10) emits 2, then 20, then completes. The inner chain's own
        // executors are not used.
        final TaskChain<T> upstream = this;
        return new TaskChain<R>(new Source<R>() {
            @Override
            public void run(final Sink<R> sink) throws Exception {
                upstream.source.run(new Sink<T>(sink.handle) {
                    @Override
                    void onValue(T value) throws Exception {
                        TaskChain.<R>runInner(mapper.apply(value), sink);
                    }

                    @Override
                    void onFailure(Throwable error) {
                        sink.error(error);
                    }

                    @Override
                    void onDone() {
                        sink.complete();
                    }
                });
            }
        });
    }

    private static <R> void runInner(TaskChain<? extends R> inner, final Sink<R> sink) throws Exception {
        inner.sourceInto(sink);
    }

    @SuppressWarnings("unchecked")
    private void sourceInto(final Sink<? super T> sink) throws Exception {
        source.run(new Sink<T>(sink.handle) {
            @Override
            void onValue(T value) {
                ((Sink<Object>) sink).next(value);
            }

            @Override
            void onFailure(Throwable error) {
                sink.error(error);
            }

            @Override
            void onDone() {
            }
        });
    }

    public TaskChain<T> subscribeOn(Executor executor) {
        subscribeExecutor = executor;
        return this;
    }

    public TaskChain<T> observeOn(Executor executor) {
        observeExecutor = executor;
        return this;
    }

    /** Called with the handle when the chain starts. */
    public TaskChain<T> doOnSubscribe(Consumer<? super TaskHandle> action) {
        onSubscribe = action;
        return this;
    }

    /**
     * Same as doOnSubscribe: the action runs when the chain starts, not on success.
     */
    public TaskChain<T> onSuccess(Consumer<? super TaskHandle> action) {
        return doOnSubscribe(action);
    }

    /** Run after the chain ends (values done or error), on the observing executor. */
    public TaskChain<T> doFinally(Task action) {
        onFinally = action;
        return this;
    }

    public TaskChain<T> onFinally(Task action) {
        return doFinally(action);
    }

    // ---- subscribing ----

    public TaskHandle start() {
        // With no callbacks, errors are only logged.
        return subscribe(null, null, null);
    }

    public TaskHandle subscribe() {
        return subscribe(null, null, null);
    }

    public TaskHandle subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, null, null);
    }

    public TaskHandle subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public TaskHandle subscribe(final TaskObserver observer) {
        // The observer gets the handle before the chain's doOnSubscribe action and before any work
        // runs.
        final TaskHandle handle = new TaskHandle();
        observer.onSubscribe(handle);
        return start(handle, new Consumer<T>() {
            @Override
            public void accept(T value) {
                observer.onNext(value);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                observer.onError(error);
            }
        }, new Task() {
            @Override
            public void run() {
                observer.onComplete();
            }
        });
    }

    public TaskHandle subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Task onComplete) {
        // Each call makes a new handle and reruns the source, so one chain can be subscribed more
        // than once.
        return start(new TaskHandle(), onNext, onError, onComplete);
    }

    private TaskHandle start(final TaskHandle handle, final Consumer<? super T> onNext,
                             final Consumer<? super Throwable> onError, final Task onComplete) {
        // Runs on the subscribing thread before the source starts.
        if (onSubscribe != null) {
            onSubscribe.accept(handle);
        }
        // Captured now, so setter calls after subscribing do not affect this run.
        final Executor observe = observeExecutor;
        final Task finallyAction = onFinally;
        final Sink<T> sink = new Sink<T>(handle) {
            @Override
            void onValue(final T value) {
                deliver(observe, handle, new Runnable() {
                    @Override
                    public void run() {
                        if (onNext != null) {
                            onNext.accept(value);
                        }
                    }
                });
            }

            @Override
            void onFailure(final Throwable error) {
                // The order is: the error callback or a log, then the finally action, then the
                // handle is marked complete so later deliveries are dropped.
                deliver(observe, handle, new Runnable() {
                    @Override
                    public void run() {
                        if (onError != null) {
                            onError.accept(error);
                        } else {
                            Log.e(TAG, "unhandled error", error);
                        }
                        runQuietly(finallyAction);
                        handle.onComplete();
                    }
                });
            }

            @Override
            void onDone() {
                // Exceptions from onComplete or the finally action are logged, not rethrown; with
                // a single-threaded observing executor, values arrive before this.
                deliver(observe, handle, new Runnable() {
                    @Override
                    public void run() {
                        runQuietly(onComplete);
                        runQuietly(finallyAction);
                        handle.onComplete();
                    }
                });
            }
        };
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the source become an error, which is ignored if the sink has
                    // already ended.
                    source.run(sink);
                } catch (Throwable t) {
                    sink.error(t);
                }
            }
        };
        // Without subscribeOn the source runs inline, so subscribe returns only after the source
        // returns.
        if (subscribeExecutor != null) {
            subscribeExecutor.execute(work);
        } else {
            work.run();
        }
        return handle;
    }

    private static void deliver(Executor executor, final TaskHandle handle, final Runnable action) {
        // The handle is checked when the task runs on the executor, so anything queued before
        // completion is dropped if the handle is completed first.
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (!handle.isComplete()) {
                    action.run();
                }
            }
        };
        if (executor != null) {
            executor.execute(guarded);
        } else {
            guarded.run();
        }
    }

    private static void runQuietly(Task task) {
        // A null task is allowed; failures are logged and swallowed so completion still gets
        // marked.
        if (task == null) {
            return;
        }
        try {
            task.run();
        } catch (Exception e) {
            Log.e(TAG, "completion action failed", e);
        }
    }

    /** Receives the source's events once: values until an error or the end. */
    private abstract static class Sink<T> {
        final TaskHandle handle;
        private boolean terminated;

        Sink(TaskHandle handle) {
            this.handle = handle;
        }

        abstract void onValue(T value) throws Exception;

        abstract void onFailure(Throwable error);

        abstract void onDone();

        /**
         * Dropped after the sink ends or the handle completes; an exception from onValue, such as
         * a failing flatMap mapper, becomes an error and ends the chain.
         */
        final synchronized void next(T value) {
            if (terminated || handle.isComplete()) {
                return;
            }
            try {
                onValue(value);
            } catch (Throwable t) {
                error(t);
            }
        }

        final synchronized void error(Throwable error) {
            // The first error or completion wins and later ones are ignored; synchronization
            // orders calls from concurrent emitters.
            if (terminated) {
                return;
            }
            terminated = true;
            onFailure(error);
        }

        final synchronized void complete() {
            if (terminated) {
                return;
            }
            terminated = true;
            onDone();
        }
    }
}
