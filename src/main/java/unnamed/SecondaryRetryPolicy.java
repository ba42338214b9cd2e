package unnamed;

/** Formats one log line with its time. */
public interface SecondaryRetryPolicy {
    String flatten(long timeMillis, int logLevel, String tag, String message);
}
