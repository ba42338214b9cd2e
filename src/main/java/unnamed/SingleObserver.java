/*
 * Observer contract with a subscribe hook plus separate callbacks for a success value and an
 * error.
 */
package unnamed;

public interface SingleObserver<T> {
    void onSubscribe(Callback callback);
    void onSuccess(T value);
    void onError(Throwable error);
}
