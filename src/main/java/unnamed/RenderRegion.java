/*
 * Holds a region's size, position, owner and a 4x4 transform matrix that starts as the identity.
 */
package unnamed;

import android.opengl.Matrix;

public class RenderRegion {
    public int width;
    public int height;
    public float x;
    public float y;
    public float[] matrix;
    public PhotoFrame owner;

    public RenderRegion() {
        matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * Sets size and position only, leaving the identity matrix and a null owner.
     */
    public static RenderRegion create(int width, int height, float x, float y) {
        RenderRegion region = new RenderRegion();
        region.width = width;
        region.height = height;
        region.x = x;
        region.y = y;
        return region;
    }
}
