package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;

public final class ResourceCloser implements Closeable {

  private final Deque<Closeable> closeables = new ArrayDeque<>(4);

  interface Suppressor {
    void suppress(Closeable closeable, Throwable thrown, Throwable suppressed);
  }

  private static final Suppressor SUPPRESSOR =
      (closeable, thrown, suppressed) -> suppress(closeable, thrown, suppressed);

  /**
   * Creates a new {@link ResourceCloser}.
   */
  public static ResourceCloser create() {
    return new ResourceCloser(SUPPRESSOR);
  }

  final Suppressor suppressor;
  private Throwable thrown;

  ResourceCloser(Suppressor suppressor) {
    this.suppressor = Checks.checkNotNull(suppressor);
  }

  /**
   * Registers the given {@code closeable} to be closed when this closer is {@linkplain #close
   * closed}.
   */
  public <C extends Closeable> C register(C closeable) {
    if (closeable != null) {
      closeables.addFirst(closeable);
    }

    return closeable;
  }


  /**
   * Stores the given throwable and rethrows it. It will be rethrown as is if it is an {@code
   * IOException}, {@code RuntimeException} or {@code Error}. Otherwise, it will be rethrown
   * wrapped in a {@code RuntimeException}.
   *
   * <p>This method always throws, and as such should be called as
   * {@code throw closer.rethrow(e);} to ensure the compiler knows that it will throw.
   */
  public RuntimeException rethrow(Throwable throwable) {
    Checks.checkNotNull(throwable);
    thrown = throwable;
    ThrowableUtils.throwIfInstanceOf(throwable, IOException.class);
    ThrowableUtils.throwIfUnchecked(throwable);
    throw new RuntimeException(throwable);
  }

  /**
   * Closes all {@code Closeable} instances that have been added to this closer. If an
   * exception was passed to {@link #rethrow}, any exceptions thrown when attempting to close a
   * closeable will be suppressed. Otherwise, the <i>first</i> exception to be thrown from an
   * attempt to close a closeable will be thrown and any additional exceptions that are thrown
   * after that will be suppressed.
   */
  @Override
  public void close() {
    Throwable throwable = thrown;

    // close closeables in LIFO order
    while (!closeables.isEmpty()) {
      Closeable closeable = closeables.removeFirst();
      try {
        closeable.close();
      } catch (Throwable e) {
        if (throwable == null) {
          throwable = e;
        } else {
          suppressor.suppress(closeable, throwable, e);
        }
      }
    }

    if (thrown == null && throwable != null) {
      ThrowableUtils.throwIfInstanceOf(throwable, IOException.class);
      ThrowableUtils.throwIfUnchecked(throwable);
      throw new AssertionError(throwable); // not possible
    }
  }

  private static void suppress(Closeable closeable, Throwable thrown, Throwable throwable) {
    if (thrown == throwable) {
      return;
    }

    try {
      thrown.addSuppressed(throwable);
    } catch (Throwable t) {
      // log the suppressed exception if addSuppressed throws
      CloserLog.LOGGER.log(Level.WARNING, "Suppressing exception thrown when closing " + closeable, throwable);
    }
  }
}
