/*
 * Counts failures and attempts in atomic counters that can be updated from any thread;
 * resetAttempts sets attempts back to zero and leaves failures unchanged.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class AttemptCounter {

    private final AtomicInteger failures = new AtomicInteger();

    private final AtomicInteger attempts = new AtomicInteger();

    public void recordFailure() {
        failures.getAndIncrement();
    }

    public void recordAttempt() {
        attempts.getAndIncrement();
    }

    public void resetAttempts() {
        attempts.set(0);
    }
}
