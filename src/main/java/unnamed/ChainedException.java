/*
 * Application exception whose four constructors pass a message, an optional cause and an optional
 * AppException.Type straight to AppException.
 */
package unnamed;

public class ChainedException extends AppException {
    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChainedException(String message, AppException.Type type) {
        super(message, type);
    }

    public ChainedException(String message, Throwable cause, AppException.Type type) {
        super(message, cause, type);
    }
}
