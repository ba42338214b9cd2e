package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One part of an item's animation (its entrance, its exit or its loop) of a given kind: at a
 * position 0..1 through the part it gives the item's opacity and its transform (as a GL matrix for the
 * preview and as a {@link Matrix} for the canvas).
 * Kinds: 0 none, 1 fade, 2 zoom in, 3 zoom out, 4 slide from the left, 5 from the right, 6 from the
 * top, 7 from the bottom, 8 spin; others are drawn as a fade.
 */
public class FramePart {
    protected final int type;
    protected FrameState config;
    protected RectF bounds = new RectF();
    protected float position;
    protected float alpha = 1f;
    protected final float[] points = new float[16];
    protected final float[] texCoords = new float[16];
    protected final Matrix matrix = new Matrix();
    private float[] transform;

    public FramePart(FrameState config, int type) {
        this.config = config;
        this.type = type;
        android.opengl.Matrix.setIdentityM(points, 0);
        android.opengl.Matrix.setIdentityM(texCoords, 0);
    }

    public int getType() {
        return type;
    }

    public void setConfig(FrameState config) {
        this.config = config;
    }

    public void reset() {
        updatePosition(0f);
    }

    public void applyBounds(RectF bounds) {
        if (bounds != null) {
            this.bounds.set(bounds);
        }
    }

    public void applyTransform(float[] transform) {
        this.transform = transform;
    }

    /** Moves the animation to {@code position}: 0..1 in, 1..2 out (the exit runs backwards). */
    public void updatePosition(float position) {
        this.position = position;
        float t = position > 1f ? Math.max(0f, 2f - position) : Math.min(1f, Math.max(0f, position));
        matrix.reset();
        android.opengl.Matrix.setIdentityM(points, 0);
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        alpha = 1f;
        switch (type) {
            case 0:
                break;
            case 2:
                matrix.postScale(t, t, cx, cy);
                android.opengl.Matrix.scaleM(points, 0, t, t, 1f);
                break;
            case 3:
                float s = 2f - t;
                matrix.postScale(s, s, cx, cy);
                android.opengl.Matrix.scaleM(points, 0, s, s, 1f);
                alpha = t;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                float dx = type == 4 ? -(1f - t) : type == 5 ? (1f - t) : 0f;
                float dy = type == 6 ? -(1f - t) : type == 7 ? (1f - t) : 0f;
                matrix.postTranslate(dx * bounds.width(), dy * bounds.height());
                android.opengl.Matrix.translateM(points, 0, dx * 2f, -dy * 2f, 0f);
                break;
            case 8:
                matrix.postRotate(360f * (1f - t), cx, cy);
                android.opengl.Matrix.rotateM(points, 0, 360f * (1f - t), 0f, 0f, 1f);
                alpha = t;
                break;
            default:
                alpha = t;
                break;
        }
        if (transform != null && transform.length >= 16) {
            float[] result = new float[16];
            android.opengl.Matrix.multiplyMM(result, 0, transform, 0, points, 0);
            System.arraycopy(result, 0, points, 0, 16);
        }
    }

    public float[] getPoints() {
        return points;
    }

    public float getAlpha() {
        return alpha;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public Bitmap getBitmap() {
        return null;
    }

    public RectF getBounds() {
        return bounds;
    }

    /** The filter drawn on the item during this part, -1 for none. */
    public int getIndex() {
        return -1;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
