package unnamed;

/** Where a {@link Subscribable} hands its values, its error or its end. */
public interface Emitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
