/*
 * A GlFilter that applies a clip's crop and a combined transform to the frame. A crop becomes
 * texture coordinates. Changing either the transform matrix or the rotation recomputes their
 * product and hands it to the base filter through setMatrix. bias is only stored and read back
 * here.
 */
package unnamed;

import android.opengl.Matrix;

/**
 * Draws the frame through a transform: the crop of the clip (as texture coordinates), a matrix and a
 * rotation about the centre.
 */
public class TransformFilter extends GlFilter {
    private final float[] transformMatrix = new float[16];
    private float rotationDegrees;
    private float bias;

    public TransformFilter() {
        super();
        Matrix.setIdentityM(transformMatrix, 0);
    }

    protected TransformFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /** Crops the frame to the clip's crop. */
    public void setTransform(CropSettings crop) {
        if (crop == null || !crop.isCropped()) {
            // With no crop, the unrotated full-frame coordinates are used.
            setTexCoords(TEXTURE_NO_ROTATION);
            return;
        }
        // Four (x, y) pairs in the order bottom-left, bottom-right, top-left, top-right, matching
        // how the crop's edges map to texture space.
        setTexCoords(new float[]{
                crop.left, crop.bottom, crop.right, crop.bottom,
                crop.left, crop.top, crop.right, crop.top});
    }

    public void setTransformMatrix(float[] transform) {
        // A null or shorter array keeps the previous matrix, but the combined matrix is still
        // recomputed.
        if (transform != null && transform.length >= 16) {
            System.arraycopy(transform, 0, transformMatrix, 0, 16);
        }
        updateMatrix();
    }

    public void setRotation(float degrees) {
        this.rotationDegrees = degrees;
        updateMatrix();
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public float getBias() {
        return bias;
    }

    private void updateMatrix() {
        float[] result = new float[16];
        float[] rotation = new float[16];
        // Rotates about the z axis, so the turn is in the image plane.
        Matrix.setRotateM(rotation, 0, rotationDegrees, 0f, 0f, 1f);
        // The product is rotation times transform; with OpenGL's column vectors the transform is
        // applied first, then the rotation.
        Matrix.multiplyMM(result, 0, rotation, 0, transformMatrix, 0);
        setMatrix(result);
    }
}
