/*
 * Holds one boolean fixed at construction and exposes it read-only.
 */
package unnamed;

public class ToggleFlag {
    private boolean enabled;

    public ToggleFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
