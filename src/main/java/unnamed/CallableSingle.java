package unnamed;

import java.util.concurrent.Callable;

/**
 * Calls a Callable and emits its resulting single value or signals its exception.
 *
 * @param <T> the value type
 */
public final class CallableSingle<T> extends lM0<T> {

    final Callable<? extends T> callable;

    public CallableSingle(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    protected void e(qM0<? super T> observer) {
        observer.b(tC.INSTANCE);
        try {
            T call = callable.call();

            if (call != null) {
                observer.onSuccess(call);
            } else {
                observer.onError(new NullPointerException("The callable returned a null value"));
            }
        } catch (Throwable e) {
            iE.b(e);
            observer.onError(e);
        }
    }
}
