package unnamed;

public class ValidationException extends RuntimeException {
  /**
   * Constructs a validation exception from a message.
   * @param message Specify what was invalid.
   */
  public ValidationException(String message) { super(message); }
}
