package unnamed;

/** How many times a network read or write is tried again; also the base of the log line formatter. */
public class RetryPolicy {
    private final int maxRetries;

    public RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    /** Formats one log line. */
    public String flatten(int logLevel, String tag, String message) {
        return tag + ": " + message;
    }
}
