/*
 * A one-shot result holder. The first call to set or setException stores its value and releases a
 * latch, and get blocks on that latch and then returns the value or throws the error wrapped in an
 * ExecutionException.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/** A result set once, later, from any thread: a value or an error. */
public final class ResultFuture<T> {
    /**
     * Count 1 means pending and 0 means done; the count never goes back up.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private T value;
    private Throwable error;

    private ResultFuture() {
    }

    public static <T> ResultFuture<T> create() {
        return new ResultFuture<>();
    }

    /**
     * Only the first completion wins; any later set or setException returns false and changes
     * nothing.
     */
    public synchronized boolean set(T result) {
        if (done.getCount() == 0) {
            return false;
        }
        value = result;
        done.countDown();
        return true;
    }

    public synchronized boolean setException(Throwable t) {
        if (done.getCount() == 0) {
            return false;
        }
        error = t;
        done.countDown();
        return true;
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    public T get() throws InterruptedException, ExecutionException {
        // Blocks until completion. CountDownLatch guarantees that writes made before countDown are
        // visible after await returns.
        done.await();
        // setException(null) leaves error null, so get then returns a null value instead of
        // throwing.
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
