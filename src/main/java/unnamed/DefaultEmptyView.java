/*
 * A MediaItem3 subtype that declares no members of its own.
 */
package unnamed;

public class DefaultEmptyView extends MediaItem3 {
}
