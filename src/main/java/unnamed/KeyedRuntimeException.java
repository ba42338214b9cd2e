package unnamed;

/**
 * Unchecked exception carrying a key and an arbitrary value with its message.
 */
public class KeyedRuntimeException extends RuntimeException {
    public final String key;
    public final Object value;

    KeyedRuntimeException(String key, String message, Object value) {
        super(message);
        this.key = key;
        this.value = value;
    }
}
