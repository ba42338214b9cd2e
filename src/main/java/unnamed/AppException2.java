/*
 * Unchecked exception carrying a message and, optionally, the throwable that caused it.
 */
package unnamed;

public class AppException2 extends RuntimeException {
    public AppException2(String detailMessage) {
        super(detailMessage);
    }

    public AppException2(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
