/*
 * Returns the result of jm.l applied to an anonymous HeartbeatChecker instance and its class.
 */
package unnamed;

public class TypeTokens {
  public static jm<?> createTypeToken() {
    return jm.l(new HeartbeatChecker() {
    }, HeartbeatChecker.class);
  }
}
