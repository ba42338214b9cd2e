package unnamed;

import android.util.SparseArray;

final class SparseValueQueue<V> {

  private final ReleaseCallback<V> consumer;
  private final SparseArray<V> values;

  private int lastReadIndex;

  public SparseValueQueue(ReleaseCallback<V> discardCallback) {
    this.values = new SparseArray<>();
    this.consumer = discardCallback;
    this.lastReadIndex = -1;
  }

  /**
   * Appends the {@code value}, discarding the last value if it has the same {@code beginTimeUs}.
   *
   * <p>It's caller responsibility to ensure that the value is appended in ascending order.
   */
  public void append(int beginTimeUs, V value) {
    if (lastReadIndex == -1) {
      Assertions.checkState(values.size() == 0);
      lastReadIndex = 0;
    }

    if (values.size() > 0) {
      int lastValueBeginTimeUs = values.keyAt(values.size() - 1);
      Assertions.checkArgument(beginTimeUs >= lastValueBeginTimeUs);
      if (lastValueBeginTimeUs == beginTimeUs){
        consumer.accept(values.valueAt(values.size() - 1));
      }
    }
    values.append(beginTimeUs, value);
  }

  /** Clears the all the values and resets the {@link SparseValueQueue}. */
  public void clear() {
    for (int i = 0; i < values.size(); i++) {
      consumer.accept(values.valueAt(i));
    }
    lastReadIndex = -1;
    values.clear();
  }

  /** Removes and discards all values with a begin time after the given {@code beginTimeUs}. */
  public void removeAfter(int beginTimeUs) {
    for (int i = values.size() - 1; i >= 0; i--) {
      if (beginTimeUs >= values.keyAt(i)) {
        break;
      }
      consumer.accept(values.valueAt(i));
      values.removeAt(i);
    }
    lastReadIndex = values.size() > 0 ? Math.min(lastReadIndex, values.size() - 1) : -1;
  }

  /** Removes and discards all values with a begin time before the given {@code beginTimeUs}. */
  public void removeBefore(int beginTimeUs) {
    while (values.size() > 1 && beginTimeUs >= values.keyAt(1)) {
      consumer.accept(values.valueAt(0));
      values.removeAt(0);
      if (lastReadIndex > 0) {
        lastReadIndex--;
      }
    }
  }

  /** Returns the value active at {@code beginTimeUs}. */
  public V get(int beginTimeUs) {
    if (lastReadIndex == -1) {
      lastReadIndex = 0;
    }
    while (lastReadIndex > 0 && beginTimeUs < values.keyAt(lastReadIndex)) {
      lastReadIndex--;
    }
    while (lastReadIndex < values.size() - 1
        && beginTimeUs >= values.keyAt(lastReadIndex + 1)) {
      lastReadIndex++;
    }
    return values.valueAt(lastReadIndex);
  }

  /** Returns the last value added to the queue. */
  public V getLast() {
    return values.valueAt(values.size() - 1);
  }

  /** Returns true if there are no elements. */
  public boolean isEmpty() {
    return values.size() == 0;
  }
}
