/*
 * Hashes a float the same way a boxed Float does, from its bit pattern.
 */
package unnamed;

/** Hashing for floats. */
public final class FloatHash extends FloatHashBase {
  public static int hashFloat(float value) {
    return Float.valueOf(value).hashCode();
  }
}
