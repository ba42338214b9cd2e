/*
 * Wraps a Provider2 so that its value is computed on the first get call and the same result is
 * returned on every later call, from any thread.
 */
package unnamed;

public class LazyValue<T> implements Provider2<T> {

    /**
     * A private sentinel marks the unset state. A provider that returns null therefore still
     * counts as computed and is not called again.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Object value = UNINITIALIZED;

    private volatile Provider2<T> provider;

    public LazyValue(Provider2<T> provider) {
        this.provider = provider;
    }

    // Double-checked locking; the provider is released after the first call.
    @Override
    public T get() {
        Object result = this.value;

        if (result == UNINITIALIZED) {
            synchronized (this) {
                // The value is read again under the lock, because another thread may have stored
                // it while this one was waiting.
                result = this.value;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    this.value = result;
                    this.provider = null;
                }
            }
        }

        return (T) result;
    }
}
