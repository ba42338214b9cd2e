/*
 * Wraps a Supplier so that its value is computed once, under a lock, and reused on every later
 * get. memoize returns a supplier that is already memoized unchanged, and otherwise picks the
 * Serializable wrapper when the delegate is Serializable. Both wrappers use double-checked
 * locking; if the delegate throws, nothing is marked done, so the next get tries again.
 */
package unnamed;

import java.io.Serializable;

public final class Suppliers {

    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        return (delegate instanceof Suppliers.UnserializableMemoizer)
                || (delegate instanceof Suppliers.SerializableMemoizer) ?
                delegate
                : (delegate instanceof Serializable) ?
                new SerializableMemoizer(delegate)
                : new UnserializableMemoizer(delegate);
    }

    static class UnserializableMemoizer<T> implements Supplier<T> {
        // Sentinel that replaces the delegate once its value has been computed
        private static final Supplier<Void> throwingSupplier;
        private final Object lock = new Object();
        /**
         * Volatile, so a reader that sees the sentinel also sees the value written before it.
         */
        private volatile Supplier<T> delegate;
        private T value;

        static {
            throwingSupplier = () -> throwIllegalState();
        }

        UnserializableMemoizer(Supplier<T> delegate) {
            this.delegate = Assertions.checkNotNull(delegate);
        }

        private static Void throwIllegalState() {
            throw new IllegalStateException();
        }

        @Override
        public T get() {
            // Fast path: once the delegate has become the sentinel, no lock is taken; the check
            // inside the lock stops two threads from both computing the value.
            Supplier currentDelegate = this.delegate;
            Supplier consumed = throwingSupplier;
            if (currentDelegate != consumed) {
                synchronized (this.lock) {
                    if (this.delegate != consumed) {
                        this.value = this.delegate.get();
                        // Swapping in the sentinel marks the value as computed and drops the
                        // reference to the delegate.
                        this.delegate = consumed;
                        return this.value;
                    }
                }
            }

            return Unwrap.unwrap(this.value);
        }

        @Override
        public String toString() {
            // Shows the cached value once it has been computed, and the delegate before that.
            Object description = this.delegate;
            if (description == throwingSupplier)
                description = "<supplier that returned " + this.value + ">";

            return "Suppliers.memoize(" + description + ")";
        }
    }

    static class SerializableMemoizer<T> implements Supplier<T>, Serializable {
        private transient Object lock = new Object();
        final Supplier<T> delegate;
        /**
         * Volatile, so a reader that sees true also sees the value written before it.
         */
        transient volatile boolean initialized;
        transient T value;

        SerializableMemoizer(Supplier<T> delegate) {
            this.delegate = Assertions.checkNotNull(delegate);
        }

        @Override
        public T get() {
            // The same double check as above, with a flag instead of a sentinel, because the
            // delegate must be kept for serialisation.
            if (!this.initialized) {
                synchronized (this.lock) {
                    if (!this.initialized) {
                        this.value = this.delegate.get();
                        this.initialized = true;
                        return this.value;
                    }
                }
            }

            return Unwrap.unwrap(this.value);
        }

        @Override
        public String toString() {
            Object description = this.initialized ? "<supplier that returned " + this.value + ">" : this.delegate;
            return "Suppliers.memoize(" + description + ")";
        }
    }
}
