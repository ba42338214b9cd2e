/*
 * Joins ValueSource for one type with the SourceMarker interface and adds no members of its own.
 */
package unnamed;

public interface TypedSource<Type> extends ValueSource<Type>, SourceMarker {
}
