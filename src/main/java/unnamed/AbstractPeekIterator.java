/*
 * Implements Iterator on top of one subclass hook, computeNext, which returns the next element or
 * calls endOfData to stop. hasNext runs the hook at most once per element and keeps the result in
 * next. next hands that value out through Unwrap.unwrap and resets the state, so the following
 * hasNext computes again. remove is not supported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class AbstractPeekIterator<T> implements Iterator<T> {
    private AbstractPeekIterator.State state;
    private T next;

    protected AbstractPeekIterator() {
        this.state = State.NOT_READY;
    }

    protected abstract T computeNext();

    protected final T endOfData() {
        this.state = State.DONE;
        return null;
    }

    public final boolean hasNext() {
        Assertions.check(this.state != State.FAILED);
        switch (this.state.ordinal()) {
            case 0:
                return true;
            case 2:
                return false;
            default:
                return this.tryToComputeNext();
        }
    }

    private boolean tryToComputeNext() {
        // FAILED is set before calling the hook, so if computeNext throws, the iterator stays
        // FAILED and later hasNext calls reach Assertions.check with a false condition.
        this.state = State.FAILED;
        this.next = this.computeNext();
        if (this.state != State.DONE) {
            this.state = State.READY;
            return true;
        } else {
            return false;
        }
    }

    public final T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            this.state = State.NOT_READY;
            T result = (T) Unwrap.unwrap(this.next);
            this.next = null;
            return result;
        }
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    private enum State {
        READY,
        NOT_READY,
        DONE,
        FAILED;

        State() {
        }
    }
}
