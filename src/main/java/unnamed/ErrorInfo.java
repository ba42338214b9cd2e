/*
 * Snapshots a Throwable into plain fields: its localized message, its class name and its stack
 * trace after the given filter. It repeats this for the whole cause chain by building a nested
 * ErrorInfo for each cause.
 */
package unnamed;

public class ErrorInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ErrorInfo cause;

    public ErrorInfo(Throwable throwable, StackTraceFilter stackTraceFilter) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = stackTraceFilter.filter(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        // Recurses with the same filter along getCause until a Throwable reports no cause, which
        // ends the chain with null.
        this.cause = cause != null ? new ErrorInfo(cause, stackTraceFilter) : null;
    }
}
