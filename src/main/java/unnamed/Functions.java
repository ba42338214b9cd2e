/*
 * Typed helpers for any T: one yields null, the other returns its argument.
 */
package unnamed;

final class Functions {

  static <T> T nullValue() {
    return null;
  }

  static <T> T identity(T value) {
    return value;
  }
}
