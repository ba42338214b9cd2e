/*
 * Mutable holder for render inputs: renderer, player, view size, scale, filter, and two 4x4
 * matrices stored as 16-float arrays. Setters return this so calls can be chained. player must be
 * set before getTransformMatrix2 or getDuration is called.
 */
package unnamed;

import com.milelia.screenrecorder.player.LibUtils2;

public class RenderConfig {
    private VideoClip renderer;
    private LibUtils2 player;
    private int viewWidth;
    private int viewHeight;
    private float scale;
    private FrameController filter;
    private float[] transformMatrix = new float[16];
    private float[] projectionMatrix = new float[16];

    public float getScale() {
        return scale;
    }

    public FrameController getFilter() {
        return filter;
    }

    public VideoClip getRenderer() {
        return renderer;
    }

    public LibUtils2 getPlayer() {
        return player;
    }

    public float[] getTransformMatrix2() {
        // Fills and returns the same array on every call, so a caller that keeps it sees it
        // overwritten on the next call. With no surface texture the array is reset to identity
        // instead.
        if (player.getSurfaceTexture() == null) {
            MatrixUtils.setIdentity(transformMatrix);
            return transformMatrix;
        }
        player.getSurfaceTexture().getTransformMatrix(transformMatrix);
        return transformMatrix;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getDuration() {
        return player.getTextureId();
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public float[] getProjectionMatrix() {
        // Returns the internal array itself, so changes made by a caller alter the stored matrix.
        return this.projectionMatrix;
    }

    public RenderConfig setScale(float mScale) {
        this.scale = mScale;
        return this;
    }

    public RenderConfig setFilter(FrameController mFilter) {
        this.filter = mFilter;
        return this;
    }

    public RenderConfig setRenderer(VideoClip mRenderer) {
        this.renderer = mRenderer;
        return this;
    }

    public RenderConfig setPlayer(LibUtils2 mPlayer) {
        this.player = mPlayer;
        return this;
    }

    public RenderConfig setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        return this;
    }

    public RenderConfig setProjectionMatrix(float[] projectionMatrix) {
        // Copies 16 values into the owned array, so later edits to the caller's array have no
        // effect. A source shorter than 16 throws ArrayIndexOutOfBoundsException.
        System.arraycopy(projectionMatrix, 0, this.projectionMatrix, 0, this.projectionMatrix.length);
        return this;
    }
}
