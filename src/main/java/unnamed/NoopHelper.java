/*
 * Final utility class with one static method whose body is empty.
 */
package unnamed;

public final class NoopHelper {
  public static void doNothing() {}
}
