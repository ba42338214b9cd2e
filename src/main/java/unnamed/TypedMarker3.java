/*
 * Generic marker interface with type parameter P and no members.
 */
package unnamed;

public interface TypedMarker3<P> {}
