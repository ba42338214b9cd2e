package unnamed;

import android.opengl.GLES20;

/**
 * Blurs a texture by drawing it into successively halved framebuffers.
 */
public class BlurPass {

    private GlFilter renderer;
    private int passCount = 0;
    private int width;
    private int height;
    private boolean dirty;
    private SessionInfo frameCache;

    /**
     * Set the width and height of the frame.
     *
     * @param width  The width of the frame
     * @param height The height of the frame
     */
    public BlurPass(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.renderer = new GlFilter();
        this.frameCache = new SessionInfo();
    }

    /**
     * Apply blur effect.
     *
     * @param textureId The OpenGL ES texture to blur
     * @return The blurred texture, or null if no passes are set
     */
    public TextureFrame blur(int textureId) {
        TextureFrame texture = null;
            if (dirty && passCount > 0) {
                final TextureCache cache = DecoderPool.getInstance();
                TextureFrame cachedTexture = null;
                for (int i = 0; i < passCount; ++i) {
                    final int newWidth = width >> (i + 1);
                    final int newHeight = height >> (i + 1);
                    texture = cache.obtainTexture(newWidth, newHeight);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.getFramebuffer());
                    GLES20.glViewport(0, 0, newWidth, newHeight);
                    GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
                    renderer.draw(textureId, Buffers.vertexBuffer, Buffers.textureBuffer);
                    textureId = texture.getTextureId();
                    if (cachedTexture != null) {
                        cachedTexture.recycle();
                    }
                    cachedTexture = texture;
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        return texture;
    }

    /**
     * Release blur effect.
     */
    public void release() {
        renderer.release();
    }

    /**
     * Set the number of blur passes.
     *
     * @param passCount The number of blur passes
     */
    public void setPassCount(final int passCount) {
        this.passCount = passCount;
        this.renderer.prepare();
        this.dirty = true;
    }
}
