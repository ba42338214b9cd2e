/*
 * Holds one Throwable in an atomic reference and hands the add and terminate operations to
 * ThrowableHelper, with this object as the shared slot.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicThrowable extends AtomicReference<Throwable> {

    public AtomicThrowable() {
    }

    public boolean addThrowable(Throwable e) {
        return ThrowableHelper.addThrowable(this, e);
    }

    public Throwable terminate() {
        return ThrowableHelper.terminate(this);
    }
}
