package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class AttemptCounter {

    private final AtomicInteger failures = new AtomicInteger();

    private final AtomicInteger attempts = new AtomicInteger();

    public void recordFailure() {
        attempts.getAndIncrement();
    }

    public void recordAttempt() {
        failures.getAndIncrement();
    }

    public void resetAttempts() {
        attempts.set(0);
    }
}
