package unnamed;

import android.graphics.Matrix;

/**
 * How a picture-in-picture clip is framed: its overlay type (which BaseOverlayItem edits it), the
 * handle mapping, the 4x4 model matrix handed to the renderer, the keyframed transform and its
 * values, and the opacity.
 */
public class MediaParams {
    public int type;
    public final Matrix matrix = new Matrix();
    public final float[] modelMatrix = new float[16];
    public final Matrix transform = new Matrix();
    public final float[] matrixValues = new float[16];
    public float opacity = 1.0f;

    public MediaParams() {
        android.opengl.Matrix.setIdentityM(modelMatrix, 0);
        android.opengl.Matrix.setIdentityM(matrixValues, 0);
    }

    public void copyFrom(MediaParams other) {
        if (other == null) {
            return;
        }
        type = other.type;
        matrix.set(other.matrix);
        System.arraycopy(other.modelMatrix, 0, modelMatrix, 0, modelMatrix.length);
        transform.set(other.transform);
        System.arraycopy(other.matrixValues, 0, matrixValues, 0, matrixValues.length);
        opacity = other.opacity;
    }

    public MediaParams copy() {
        MediaParams copy = new MediaParams();
        copy.copyFrom(this);
        return copy;
    }
}
