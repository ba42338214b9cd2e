/*
 * Holds a width and a height, passing both to the Size2 constructor and also keeping its own
 * copies. Those copies are what the getters return, what scale changes, and what equals, hashCode
 * and toString read.
 */
package unnamed;

/** A width and a height; also a Size2, the name the size helpers' other callers use for it. */
public final class Dimensions extends Size2 {

    private static final String label = StringDecoder2.a("", "");
    private int width;
    private int height;

    public Dimensions(int width,
                      int height) {
        super(width, height);
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Multiplies each side by ratio and truncates toward zero through the int cast; for example,
     * width 101 with ratio 0.5 gives 50.5, stored as 50.
     */
    public void scale(float ratio) {
        width = (int) (width * ratio);
        height = (int) (height * ratio);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Only another Dimensions can be equal, compared by the local width and height, so a value
        // changes its equality and hash after scale.
        if (obj instanceof Dimensions) {
            Dimensions other = (Dimensions) obj;
            return width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height; for example, width 1 and height 2 give
        // 0x10000 ^ 2 = 65538.
        return height ^ ((width << 16) | (width >>> 16));
    }

    @Override
    public String toString() {
        // Joins width and height with the separator returned by StringDecoder2.a.
        return width + StringDecoder2.a("", "") + height;
    }
}
