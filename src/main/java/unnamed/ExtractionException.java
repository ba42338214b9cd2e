/*
 * An unchecked exception that carries a message and, optionally, the exception that caused it.
 */
package unnamed;

public final class ExtractionException extends RuntimeException {

    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Exception cause) {
        super(message, cause);
    }
}
