/*
 * Draws one frame of a transition between two clips into a given framebuffer. Callers set the
 * size, the two textures and the progress, then call setFilterEnabled for each frame. Without a
 * transition filter, a built-in fallback filter cuts from the first frame to the second halfway
 * through. Every method that touches a filter or GLES20 needs the GL context current on the
 * calling thread.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Draws a transition between two clips' frames into the output: the transition filter of the clip's
 * transition type gets the two frames and the transition's timing.
 */
public class EffectController {
    private final android.content.Context context;
    private GlFilter filter;
    /**
     * The mode and both texture ids start at -1 until the caller sets them.
     */
    private int mode = -1;
    private int firstTexture = -1;
    private int secondTexture = -1;
    private int width;
    private int height;
    private float smoothness;
    private float strength;
    private float sharpness;
    private final GlFilter fallback = new GlFilter();

    public EffectController(android.content.Context context) {
        this.context = context;
    }

    /**
     * Only the fallback is set up here; a transition filter is set up when setFilter hands it in.
     */
    public void onInitialize() {
        fallback.init();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A filter being replaced is destroyed, and the new one is set up at once. Passing the same
     * filter again does not destroy it, but it is set up a second time. Passing null returns
     * drawing to the fallback.
     */
    public void setFilter(GlFilter filter) {
        if (this.filter != null && this.filter != filter) {
            this.filter.destroy();
        }
        this.filter = filter;
        if (filter != null) {
            filter.init();
        }
    }

    /** The two frames: the clip ending and the clip starting. */
    public void setFilterSize(int firstTexture, int secondTexture) {
        this.firstTexture = firstTexture;
        this.secondTexture = secondTexture;
    }

    /**
     * Both the viewport in setFilterEnabled and the filters' output sizes come from here, so call
     * it before the first draw.
     */
    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        fallback.onOutputSizeChanged(width, height);
        if (filter != null) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    public void setFilterSmoothness(float offsetSeconds) {
        this.smoothness = offsetSeconds;
    }

    public void setFilterStrength(float durationSeconds) {
        this.strength = durationSeconds;
    }

    /** Where the transition is, 0..1 (eased). */
    public void setFilterSharpness(float progress) {
        this.sharpness = progress;
    }

    /** Draws the transition into {@code framebufferId}. */
    public void setFilterEnabled(int framebufferId, boolean clear) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
        if (clear) {
            // The clear colour is opaque black.
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GlFilter drawer = filter != null ? filter : fallback;
        // The progress set through setFilterSharpness is the only timing value that reaches the
        // drawer.
        drawer.setProgress(sharpness);
        if (drawer instanceof TwoInputFilter) {
            ((TwoInputFilter) drawer).setTexture(secondTexture, false);
        }
        // A transition filter always gets the first texture as its main input, with the second one
        // passed above. The fallback shows one texture alone: at progress 0.3 the first, and at
        // 0.5 or 0.7 the second.
        int texture = filter != null || sharpness < 0.5f ? firstTexture : secondTexture;
        drawer.onDraw(texture, Buffers.vertexBuffer, Buffers.textureBuffer);
        // Binding 0 returns drawing to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (filter != null) {
            filter.destroy();
            filter = null;
        }
        fallback.destroy();
    }
}
