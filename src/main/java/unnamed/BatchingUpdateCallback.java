/*
 * Coalesces consecutive list-update events into fewer calls on a wrapped ListUpdateCallback. It
 * holds one pending event at a time, typed by lastEventType: 0 none, 1 insert, 2 remove, 3 change.
 * Each new event either widens the pending one or flushes it and takes its place. Moves are never
 * merged. Callers must call dispatchLastEvent after the last event, or the pending one is never
 * delivered.
 */
package unnamed;

public class BatchingUpdateCallback implements ListUpdateCallback {
    int lastEventType = 0;
    final ListUpdateCallback wrapped;
    Object eventPayload = null;
    int eventCount = -1;
    int eventPosition = -1;

    public BatchingUpdateCallback(ListUpdateCallback listUpdateCallback) {
        this.wrapped = listUpdateCallback;
    }

    /**
     * Clears the type and payload but leaves position and count, which are read again only after a
     * new event has set them.
     */
    public void dispatchLastEvent() {
        int i = this.lastEventType;
        if (i != 0) {
            if (i == 1) {
                this.wrapped.onInserted(this.eventPosition, this.eventCount);
            } else if (i == 2) {
                this.wrapped.onRemoved(this.eventPosition, this.eventCount);
            } else if (i == 3) {
                this.wrapped.onChanged(this.eventPosition, this.eventCount, this.eventPayload);
            }
            this.eventPayload = null;
            this.lastEventType = 0;
        }
    }

    @Override
    public void onInserted(int i, int i2) {
        int i3 = this.lastEventType;
        // Merges only when the new insert starts inside or right after the pending range; for
        // example, a pending insert at 5 count 3 followed by an insert at 8 count 2 becomes one
        // insert at 5 count 5.
        if (i3 != 1 || i < this.eventPosition || i > this.eventPosition + this.eventCount) {
            dispatchLastEvent();
            this.eventPosition = i;
            this.eventCount = i2;
            this.lastEventType = 1;
            return;
        }
        this.eventCount += i2;
        this.eventPosition = Math.min(i, this.eventPosition);
    }

    @Override
    public void onRemoved(int i, int i2) {
        int i3 = this.lastEventType;
        // Merges when the pending position lies within the new removal's span; for example, a
        // pending remove at 5 count 2 followed by a remove at 3 count 2 becomes a remove at 3
        // count 4.
        if (i3 != 2 || (i3 = this.eventPosition) < i || i3 > i + i2) {
            dispatchLastEvent();
            this.eventPosition = i;
            this.eventCount = i2;
            this.lastEventType = 2;
            return;
        }
        this.eventCount += i2;
        this.eventPosition = i;
    }

    @Override
    public void onChanged(int i, int i2, Object obj) {
        int i3 = this.lastEventType;
        if (i3 == 3) {
            int i4 = this.eventPosition;
            // Payloads are compared by identity, and the ranges must overlap or touch; for
            // example, a pending change at 2 count 3 and a change at 4 count 4 give position 2 and
            // count max(5, 8) - 2 = 6.
            if (i <= i4 + this.eventCount && i + i2 >= i4 && this.eventPayload == obj) {
                this.eventPosition = Math.min(i, i4);
                this.eventCount = Math.max(this.eventCount + i4, i + i2) - this.eventPosition;
                return;
            }
        }
        dispatchLastEvent();
        this.eventPosition = i;
        this.eventCount = i2;
        this.eventPayload = obj;
        this.lastEventType = 3;
    }

    @Override
    public void onMoved(int i, int i2) {
        // Flushes first, so the wrapped callback sees events in their original order.
        dispatchLastEvent();
        this.wrapped.onMoved(i, i2);
    }
}
