/*
 * Immutable snapshot of a retry's status, attempt count, and cancelled and blocked flags. A null
 * status is stored as RetryStatus.DEFAULT, so the switch in describeState never gets null.
 * isRetryable needs a RETRYABLE status, no cancellation and a positive attempt count; the blocked
 * flag does not affect it. describeState and toString render the snapshot as text.
 */
package unnamed;

final class RetryState {
    final RetryStatus state;
    final int attempts;
    final boolean cancelled;
    final boolean blocked;

    RetryState(RetryStatus state, int attempts, boolean cancelled, boolean blocked) {
        this.state = state != null ? state : RetryStatus.DEFAULT;
        this.attempts = attempts;
        this.cancelled = cancelled;
        this.blocked = blocked;
    }

    boolean isRetryable() {
        return state == RetryStatus.RETRYABLE && !cancelled && attempts > 0;
    }

    String describeState() {
        // Blocked is checked before cancelled, and both before the status, so a state that is both
        // blocked and cancelled reads as blocked.
        if (blocked) {
            return StringDecoder2.decode("", "");
        }
        if (cancelled) {
            return StringDecoder2.decode("", "");
        }
        switch (state) {
            case RETRYABLE:
                return StringDecoder2.decode("", "");
            case SUSPENDED:
                return StringDecoder2.decode("", "");
            case TERMINAL:
                return StringDecoder2.decode("", "");
            default:
                return StringDecoder2.decode("", "");
        }
    }

    @Override
    public String toString() {
        return StringDecoder2.decode("", "") + describeState() + StringDecoder2.decode("", "") + attempts
                + StringDecoder2.decode("", "");
    }
}
