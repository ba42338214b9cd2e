/*
 * Lazily builds each element through computeNextValue and caches one value ahead; subclasses call
 * endOfData from computeNextValue to end iteration.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class StatefulIterator<T> extends BaseIterator<T> {
    private State state = State.NOT_READY;
    private T nextValue;

    protected StatefulIterator() {
    }

    protected abstract T computeNextValue();

    private boolean computeNext() {
        // Set to FAILED first so an exception from computeNextValue leaves the iterator failed,
        // and the next hasNext check rejects it.
        this.state = State.FAILED;
        this.nextValue = computeNextValue();
        if (this.state != State.DONE) {
            this.state = State.READY;
            return true;
        }
        return false;
    }

    protected final T endOfData() {
        this.state = State.DONE;
        return null;
    }

    @Override
    public final boolean hasNext() {
        Assertions.checkState(this.state != State.FAILED);
        // Ordinal 0 is READY (a value is cached) and 2 is DONE; NOT_READY computes the next value.
        int i = this.state.ordinal();
        if (i == 0) {
            return true;
        }
        if (i != 2) {
            return computeNext();
        }
        return false;
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Back to NOT_READY so the following hasNext fetches a fresh value.
        this.state = State.NOT_READY;
        T t = (T) CastUtils.uncheckedCast(this.nextValue);
        this.nextValue = null;
        return t;
    }

    private enum State {
        READY,
        NOT_READY,
        DONE,
        FAILED
    }
}
