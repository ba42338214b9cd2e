/*
 * Marker interface whose shared EMPTY constant is an instance with no behaviour.
 */
package unnamed;

public interface EmptyMarker {
    static EmptyMarker EMPTY = new EmptyMarker() {
    };
}
