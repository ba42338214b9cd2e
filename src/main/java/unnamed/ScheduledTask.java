package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Wraps a task Runnable and tracks, thread-safely, its parent, the Future it
 * was scheduled with and the thread currently running it.
 */
public final class ScheduledTask extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, Callback {

  /** Marker stored by onComplete. */
  static final Object DONE = new Object();
  /** Marker stored once run has finished. */
  static final Object DISPOSED = new Object();

  /** Index into the content array for the parent tracking mechanism. */
  private static final int PARENT_INDEX = 0;
  /** Index into the content array for the Future of the runner thread. */
  private static final int FUTURE_INDEX = 1;
  /** Index into the content array for the thread running the task. */
  private static final int THREAD_INDEX = 2;

  /**
   * The wrapped runnable.
   */
  final Runnable task;

  /**
   * Creates a ScheduledTask by wrapping the given action and setting
   * up the optional parent TouchCallback.
   * @param actual the task Runnable, not null (not verified)
   * @param parent the parent tracking TouchCallback, null if not available
   */
  public ScheduledTask(Runnable actual, TouchCallback parent) {
    super(3);
    this.task = actual;
    this.lazySet(PARENT_INDEX, parent);
  }

  public void setFuture(Future<?> f) {
    for (;;) {
      Object o = get(FUTURE_INDEX);

      if (o == DISPOSED) {
        return;
      }
      if (o == DONE) {
        boolean b = get(THREAD_INDEX) != Thread.currentThread();
        f.cancel(b);
        return;
      }

      if (compareAndSet(FUTURE_INDEX, o, f)) {
        return;
      }
    }
  }

  @Override
  public Object call() {
    run();
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onComplete() {
    for (;;) {
      Object o = get(FUTURE_INDEX);
      if (o == DISPOSED) {
        break;
      }
      if (o == DONE) {
        break;
      }
      if (compareAndSet(FUTURE_INDEX, o, DONE)) {
        if (o != null) {
          boolean b = get(THREAD_INDEX) != Thread.currentThread();
          ((Future<Object>)o).cancel(b);
        }
        break;
      }
    }

    for (;;) {
      Object p = get(PARENT_INDEX);
      if (p == DISPOSED || p == DONE) {
        return;
      }
      TouchCallback par = (TouchCallback)p;
      if (par == null) {
        return;
      }
      if (compareAndSet(PARENT_INDEX, p, DONE)) {
        par.canEnd(this);
        return;
      }
    }
  }

  @Override
  public boolean isComplete() {
    Object o = get(FUTURE_INDEX);
    return o == DONE || o == DISPOSED;
  }

  @Override
  public void run() {
    lazySet(THREAD_INDEX, Thread.currentThread());
    try {
      try {
        task.run();
      } catch (Throwable e) {
        ErrorHandler.onError(e);
      }
    } finally {
      lazySet(THREAD_INDEX, null);

      Object p = get(PARENT_INDEX);
      if (p != DONE && p != null && compareAndSet(PARENT_INDEX, p, DISPOSED)) {
        ((TouchCallback)p).canEnd(this);
      }

      for (;;) {
        Object f = get(FUTURE_INDEX);
        if (f == DISPOSED || f == DONE) {
          break;
        }
        if (compareAndSet(FUTURE_INDEX, f, DISPOSED)) {
          // The future slot is now marked as finished
          break;
        }
      }
    }
  }
}
