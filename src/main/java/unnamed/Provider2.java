/*
 * Declares a generic supplier whose get returns a T.
 */
package unnamed;

public interface Provider2<T> {

    T get();
}
