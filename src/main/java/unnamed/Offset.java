/*
 * Mutable x/y offset plus an enabled flag; the coordinate constructor leaves it disabled.
 */
package unnamed;

public class Offset {
    public boolean enabled = false;
    public float offsetX;
    public float offsetY;

    public Offset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Offset(boolean enabled) {
        this.enabled = enabled;

    }
}
