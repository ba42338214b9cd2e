/*
 * Builds an identity matrix scaled by the factor on x and y, with z kept at 1, and hands it to the
 * filter through setMatrix.
 */
package unnamed;

import android.opengl.Matrix;

/** Scales the frame about its centre. */
public class ZoomFilter extends GlFilter {
    private float scale = 1f;

    public void setScale(float scale) {
        this.scale = scale;
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.scaleM(m, 0, scale, scale, 1f);
        setMatrix(m);
    }

    public float getScale() {
        return scale;
    }
}
