/*
 * Tracks failed responses and decides when another request may go out. Callers report each status
 * through recordResponseCode and check isReadyToRetry before retrying; the failure count and
 * backoff end time they share are guarded by the instance lock. Final statuses clear the count,
 * and any other status pushes the end time forward by a growing or fixed delay.
 */
package unnamed;

import com.google.firebase.installations.i;

import java.util.concurrent.TimeUnit;

class BackoffPolicy {
    private static final long NON_RETRYABLE_BACKOFF_MILLIS = TimeUnit.HOURS.toMillis(24);
    private static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);
    private final i installations = i.c();
    private int failureCount;
    private long backoffEndTimeMillis;

    /**
     * Any 2xx status, 401 and 404 count as final: they reset the failure count rather than extend
     * the backoff.
     */
    private static boolean isFinalStatus(int i) {
        if (i >= 200 && i < 300 || i == 401 || i == 404) {
            return true;
        }
        return false;
    }

    private static boolean isRetryableStatus(int i) {
        if (i != 429 && (i < 500 || i >= 600)) {
            return false;
        }
        return true;
    }

    /**
     * A status that is neither 429 nor 5xx waits a fixed 24 hours. Otherwise the wait is
     * 2^failureCount plus installations.e(), capped at 30 minutes; for example, a 503 on the third
     * failure gives 8 plus e().
     */
    private synchronized long getBackoffDuration(int lastStatusCode) {
        if (!isRetryableStatus(lastStatusCode)) return NON_RETRYABLE_BACKOFF_MILLIS;
        // Retryable status codes.
        return (long) Math.min(Math.pow(2, this.failureCount) + installations.e(), MAX_BACKOFF_MILLIS);
    }

    private synchronized void resetFailures() {
        this.failureCount = 0;
    }

    /**
     * With no recorded failures this is true at once; otherwise it waits until installations.a()
     * exceeds the stored end time.
     */
    public synchronized boolean isReadyToRetry() {
        if (this.failureCount == 0 || this.installations.a() > this.backoffEndTimeMillis) {
            return true;
        }
        return false;
    }

    public synchronized void recordResponseCode(int i) {
        if (isFinalStatus(i)) {
            resetFailures();
            return;
        }
        // The count is raised before the duration is computed, so the first failure already uses
        // 2^1.
        this.failureCount++;
        this.backoffEndTimeMillis = this.installations.a() + getBackoffDuration(i);
    }
}
