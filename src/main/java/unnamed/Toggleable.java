/*
 * Declares an item that can be enabled or disabled and queried for enabled and visible state.
 */
package unnamed;

public interface Toggleable {
    boolean isEnabled();

    void enable();

    void disable();

    boolean isVisible();
}
