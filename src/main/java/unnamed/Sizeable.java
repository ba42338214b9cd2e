/*
 * Declares a single int size() query for types that report a size.
 */
package unnamed;

public interface Sizeable {
  int size();
}
