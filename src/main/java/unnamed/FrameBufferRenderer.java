/*
 * Runs a GlFilter draw in three ways: into a framebuffer the caller names, into a new TextureFrame
 * taken from DecoderPool, or into a new frame while releasing the input frame. Each path binds the
 * target framebuffer, sets the viewport to the filter's output size, applies the filter's render
 * params, tells the filter its output framebuffer, and only then draws. The GL binding and
 * viewport must be in place before draw, or output lands in whatever target was bound before. All
 * calls use GLES20 and so need a current GL context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class FrameBufferRenderer {

    /**
     * Used as the log tag for the error messages below.
     */
    private final String name = "FrameBufferRenderer";

    private final SessionInfo cache = new SessionInfo();

    public FrameBufferRenderer() {
    }

    public void release() {

    }

    public void renderToFramebuffer(GlFilter filter, int textureId, int targetFrameBufferId, FloatBuffer shapeVerticesBuffer, FloatBuffer textureVerticesBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFrameBufferId);
        GLES20.glViewport(0, 0, filter.getOutputWidth(), filter.getOutputHeight());
        filter.applyRenderParams(filter.renderParams);
        filter.setOutputFramebuffer(targetFrameBufferId);
        filter.draw(textureId, shapeVerticesBuffer, textureVerticesBuffer);
    }

    public TextureFrame renderToTexture(GlFilter filter, int textureId, FloatBuffer shapeVerticesBuffer, FloatBuffer textureVerticesBuffer) {
        // An uninitialized filter returns TextureFrame.EMPTY before any pool frame is taken, so
        // nothing needs releasing.
        if (!filter.isInitialized()) {
            Logger3.error(name, "The filter is not initialized and cannot be rendered");
            return TextureFrame.EMPTY;
        }

        // The output frame comes from DecoderPool at the filter's output size; renderAndRecycle
        // shows the convention of calling release() on a frame once it has been consumed.
        TextureFrame outputFrame = DecoderPool.getInstance().obtain(filter.getOutputWidth(), filter.getOutputHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrame.getFramebufferId());
        GLES20.glViewport(0, 0, filter.getOutputWidth(), filter.getOutputHeight());
        filter.applyRenderParams(filter.renderParams);
        filter.setOutputFramebuffer(outputFrame.getFramebufferId());
        filter.draw(textureId, shapeVerticesBuffer, textureVerticesBuffer);
        return outputFrame;
    }

    public TextureFrame renderAndRecycle(GlFilter filter, TextureFrame inputFrame, FloatBuffer shapeVerticesBuffer, FloatBuffer textureVerticesBuffer) {
        if (!filter.isInitialized()) {
            Logger3.error(name, "The filter is not initialized and cannot be rendered");
            // The input is released even on failure, so after this call the caller never owns
            // inputFrame.
            inputFrame.release();
            return TextureFrame.EMPTY;
        }
        TextureFrame outputFrame = DecoderPool.getInstance().obtain(filter.getOutputWidth(), filter.getOutputHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrame.getFramebufferId());
        GLES20.glViewport(0, 0, filter.getOutputWidth(), filter.getOutputHeight());
        filter.applyRenderParams(filter.renderParams);
        filter.setOutputFramebuffer(outputFrame.getFramebufferId());
        filter.draw(inputFrame.getTextureId(), shapeVerticesBuffer, textureVerticesBuffer);
        // Released only after draw, because the draw samples the input frame's texture.
        inputFrame.release();
        return outputFrame;
    }
}
