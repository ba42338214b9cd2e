package unnamed;

/** The zoom of a clip in its frame: its scale and the offset of its centre. */
public class ZoomInfo {
    private final float scale;
    private final float offsetX;
    private final float offsetY;

    public ZoomInfo(float scale, float offsetX, float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public float getScale() {
        return scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
