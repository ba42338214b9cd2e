/*
 * An unchecked, package-private exception that carries only a message.
 */
package unnamed;

final class ValidationException2 extends RuntimeException {
  ValidationException2(String message) {
    super(message);
  }
}
