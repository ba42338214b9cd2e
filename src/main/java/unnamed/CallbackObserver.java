package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<Callback>
        implements Observer<T>, Callback {
    /**
     * The OnNext action.
     */
    final Consumer<? super T> onNext;
    /**
     * The OnError action
     */
    final Consumer<? super Throwable> onError;
    /**
     * The OnComplete action
     */
    final Task3 onComplete;
    /**
     * The consumer of the Callback instance.
     */
    final Consumer<? super Callback> onSubscribe;

    /**
     * Constructs the observer by wrapping the given action
     * consumers
     *
     * @param onNext       the action for OnNext
     * @param onError      the action for OnError
     * @param onComplete   the action for OnComplete
     * @param onSubscribe  the action called with the Callback instance
     */
    public CallbackObserver(Consumer<? super T> onNext,
                            Consumer<? super Throwable> onError,
                            Task3 onComplete,
                            Consumer<? super Callback> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onCompleted() {
        if (!isComplete()) {
            lazySet(DisposableHelper.DISPOSED);

            try {
                onComplete.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                ErrorHandler.handle(ex);
            }
        }
    }

    @Override
    public void onSubscribe(Callback s) {
        if (DisposableHelper.set(this, s)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                s.onComplete();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isComplete()) {
            try {
                onNext.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                get().onComplete();
                onError(ex);
            }
        }
    }

    @Override public void onComplete() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isComplete() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onError(Throwable t) {
        if (!isComplete()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                ErrorHandler.handle(new CompositeException(t, ex));
            }
        }
    }

}
