/*
 * Declares no methods; it only names a type with two type parameters.
 */
package unnamed;

public interface ImageRequestListener<T, U> {
}
