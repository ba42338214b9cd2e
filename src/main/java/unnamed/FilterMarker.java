/*
 * Marker interface that adds no members to Filter, so implementing it only tags a filter type.
 */
package unnamed;

public interface FilterMarker extends Filter {
}
