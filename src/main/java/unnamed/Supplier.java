/*
 * A single-method source of T values, produced on demand by get.
 */
package unnamed;

public interface Supplier<T> {
    public T get();
}
