/*
 * Holds an optional two-value scale computed from a source size and this frame's own width and
 * height; setScaleFromSize either computes it or clears it to null, which hasScale reports, and
 * getScale returns the stored array itself.
 */
package unnamed;

public class ScaleHolder extends PhotoFrame {
    private float[] scale;

    private float[] computeScale(float width, float height) {
        float ratio = Math.min(width / height, 1);
        float scaleX = 1920 * ratio / getWidth();
        float scaleY = height / getHeight() / (width / scaleX / getWidth());
        return new float[]{scaleX, scaleY};
    }

    public float[] getScale() {
        return scale;
    }

    public boolean hasScale() {
        return scale != null;
    }

    public void setScaleFromSize(int width, int height, boolean needScale) {
        if (needScale) {
            scale = computeScale(width, height);
        } else {
            scale = null;
        }
    }
}
