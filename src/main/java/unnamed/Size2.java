/*
 * An immutable width and height with value equality, so it can serve as a map key.
 */
package unnamed;

/** A width and a height in pixels. */
public class Size2 {
    private final int width;
    private final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Size2)) return false;
        Size2 other = (Size2) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Equal sizes give equal hashes, matching equals. For example, 1920x1080 gives
        // 31*1920+1080 = 60600.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        // Prints as "1920x1080".
        return width + "x" + height;
    }
}
