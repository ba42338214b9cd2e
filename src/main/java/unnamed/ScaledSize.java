/*
 * Immutable width, height and scale triple with value equality over those three fields; reserved
 * is always 0 and is ignored by equals and hashCode.
 */
package unnamed;

public final class ScaledSize {
    private static final String KEY_FIRST = BinarySearch.intToString(0);
    private static final String KEY_SECOND = BinarySearch.intToString(1);
    private static final String KEY_FOURTH = BinarySearch.intToString(3);
    public static final ScaledSize DEFAULT = new ScaledSize(0, 0);
    public final int height;
    public final float scale;
    @Deprecated
    public final int reserved;
    public final int width;

    public ScaledSize(final int width, final int height) {
        // The two-argument form uses scale 1.0.
        this(width, height, 1.0f);
    }

    public ScaledSize(final int width, final int height, final float scale) {
        this.width = width;
        this.height = height;
        this.reserved = 0;
        this.scale = scale;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ScaledSize) {
            final ScaledSize sizeF = (ScaledSize) o;
            return width == sizeF.width && this.height == sizeF.height && this.scale == sizeF.scale;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 217 (7*31) and folds in width, height and the raw bits of scale, the same
        // fields equals compares; for example (2, 3, 1.0f) gives ((217+2)*31+3)*31+0x3F800000.
        return ((217 + this.width) * 31 + this.height) * 31 + Float.floatToRawIntBits(this.scale);
    }
}
