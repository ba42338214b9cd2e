package unnamed;

/** Told of a TaskChain's start (its handle), values, failure and end. */
public interface TaskObserver<T> {
    void onSubscribe(TaskHandle handle);

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
