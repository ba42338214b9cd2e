/*
 * A mutable box for one boolean; code sharing the object sees each change.
 */
package unnamed;

public class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
