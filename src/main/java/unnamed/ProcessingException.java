/*
 * Checked exception with three constructors: message, message with cause, or cause alone.
 */
package unnamed;

public class ProcessingException extends Exception {

    public ProcessingException(final String msg) {
        super(msg);
    }

    public ProcessingException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public ProcessingException(final Throwable cause) {
        super(cause);
    }
}
