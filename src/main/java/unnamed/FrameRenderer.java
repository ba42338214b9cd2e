package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws a frame's texture into the bound framebuffer (the screen, or a texture): scaled to keep its
 * aspect ratio in the viewport, with the clip's placement applied.
 */
public class FrameRenderer extends GlFilter {
    private boolean opaque = true;
    private int viewWidth;
    private int viewHeight;
    private int frameWidth;
    private int frameHeight;
    private int framebufferId;
    private final float[] placement = new float[16];

    public FrameRenderer() {
        super();
        Matrix.setIdentityM(placement, 0);
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        onOutputSizeChanged(width, height);
    }

    /** The size of the frames drawn. */
    public void setOutputSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /** Places the clip's frame: its own transform times the view's aspect matrix. */
    public void applyTransform(VideoClip clip, float[] aspectMatrix, ScaleHolder scale) {
        Matrix.setIdentityM(placement, 0);
        if (aspectMatrix != null && aspectMatrix.length >= 16) {
            System.arraycopy(aspectMatrix, 0, placement, 0, 16);
        }
        if (scale != null && scale.hasScale()) {
            float[] s = scale.getScale();
            Matrix.scaleM(placement, 0, s[0], s[1], 1f);
        }
    }

    public void setTransformMatrix(float[] transform) {
        float[] result = new float[16];
        if (transform != null && transform.length >= 16) {
            Matrix.multiplyMM(result, 0, placement, 0, transform, 0);
        } else {
            System.arraycopy(placement, 0, result, 0, 16);
        }
        setMatrix(result);
    }

    public void setFrameBuffer(int framebufferId) {
        this.framebufferId = framebufferId;
    }

    public void drawTexture(int textureId) {
        if (opaque) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        onDraw(textureId, vertexBuffer, textureBuffer);
    }

    /** Draws the texture to the screen, fitted into the viewport. */
    public void draw(int textureId) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        drawTexture(textureId);
    }
}
