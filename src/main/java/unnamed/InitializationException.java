/*
 * A ProcessingException built only from an underlying cause.
 */
package unnamed;

public class InitializationException extends ProcessingException {

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
