/*
 * Runs a fragment shader from the native shader table with two textures: the live input on unit 0
 * and a snapshot buffer on unit 3. The snapshot is an offscreen texture and framebuffer created
 * lazily at the output size, filled by passing the input through a plain secondary filter in
 * renderBuffer, and released when the size changes or the filter is destroyed. onDraw draws the
 * main pass first, then refreshes the snapshot in a short window at each threshold interval, so
 * the shader receives both the current frame and an older one. onInit must run before drawing,
 * since it creates the secondary filter.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class BufferFilter extends BaseGlFilter {

    private GlFilter secondaryFilter;
    private int bufferTextureLocation;
    /**
     * Single-element arrays holding the framebuffer and its texture; null until ensureBuffers
     * succeeds and again after releaseBuffers.
     */
    private int[] framebuffers;
    private int[] textures;
    /**
     * Snapshot refresh interval in elapsed-time units, set by onProgressChanged.
     */
    private float threshold;

    public BufferFilter() {
        super(
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = uMVPMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}",
            GPUImageNativeLibrary.a(ShaderKey.KEY_GPUDiffuseFilterFragmentShader)
        );
    }

    private void ensureBuffers() {
        // Buffers are created once and recreated only after releaseBuffers has nulled them.
        if (framebuffers != null) {
            return;
        }

        int width = getOutputWidth();
        int height = getOutputHeight();
        // With no output size yet nothing is allocated, and renderBuffer then returns false.
        if (width <= 0 || height <= 0)
            return;

        // info[0] is taken as the framebuffer id and info[1] as the texture id.
        int[] info = DebugLog.createTextureAndFramebuffer(width, height, false);
        
        framebuffers = new int[1];
        textures = new int[1];
        framebuffers[0] = info[0];
        textures[0] = info[1];
    }

    private void releaseBuffers() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }

        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
    }

    @Override
    public void onProgressChanged(float progress) {
        // Progress 0 gives an interval of 0.01 and progress 1 gives 0.40; progress 0.5 gives
        // 0.205.
        threshold = 0.01f + progress * 0.39000002f;
        // The level is floor(progress * 5.99), so progress 0 to 1 maps to levels 0 to 5; progress
        // 1 gives 5.99 and level 5, progress 0.5 gives 2.995 and level 2.
        progress *= 5.99f;
        progress = (float) Math.floor(progress);
        super.setLevel(progress);
    }

    /**
     * Draws the input through the secondary filter into the buffer framebuffer with an identity
     * matrix, so the snapshot is not moved by the main pass's transform, then rebinds
     * previousFramebuffer so later draws reach their normal target.
     */
    public boolean renderBuffer(int inputTexture) {
        ensureBuffers();
        if (framebuffers == null || textures == null) {
            return false;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);

        secondaryFilter.setMvpMatrix(MatrixUtils.IDENTITY_MATRIX);
        secondaryFilter.draw(inputTexture, Buffers.vertexBuffer, Buffers.textureBuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer);
        return true;
    }

    /**
     * -1 means no buffer exists; onDraw then binds the input texture in its place.
     */
    public int getBufferTextureId() {
        if (framebuffers != null && textures != null) {
            return textures[0];
        } else {
            return -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // secondaryFilter is created in onInit, so destroy requires that onInit has run.
        secondaryFilter.destroy();
        releaseBuffers();
    }

    @Override
    public void onDraw(int inputTexture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        prepareDraw();
        
        // Until the filter is initialized nothing is drawn and the snapshot is not refreshed.
        if (!initialized) {
            return;
        }

        // Read before the draw, so a buffer created later in this call is sampled only from the
        // next frame.
        int bufferTextureId = getBufferTextureId();
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        if (inputTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(inputTextureUniform, 0);
        }

        // Unit 3 holds the snapshot; without a buffer the current input is bound there so the
        // sampler still has a texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        if (bufferTextureId != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bufferTextureId);
            GLES20.glUniform1i(bufferTextureLocation, 3);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(bufferTextureLocation, 3);
        }
        bindUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Skipped frames never refresh the snapshot.
        if (!isFrameSkipped()) {
            // Refresh the buffer texture at the threshold interval or when it does not exist yet
            if (getElapsedTime() % threshold < 0.033333335f || bufferTextureId == -1) {
                // The window is 1/30 of a time unit; with threshold 0.2 and elapsed time 1.01,
                // 1.01 % 0.2 is 0.01, below 0.0333, so the snapshot is redrawn.
                renderBuffer(inputTexture);
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        // The uniform is looked up after super.onInit, which sets up the program that getProgram
        // returns.
        bufferTextureLocation = GLES20.glGetUniformLocation(getProgram(), "bufferTexture");
        secondaryFilter = new GlFilter();
        secondaryFilter.initialize();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        secondaryFilter.onOutputSizeChanged(width, height);
        // Releasing here makes ensureBuffers allocate at the new size on the next renderBuffer
        // call.
        releaseBuffers();
    }
}
