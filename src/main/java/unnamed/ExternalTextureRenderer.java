/*
 * Draws one texture over a full-viewport quad with a single shader program built in the
 * constructor. createExternalTexture makes and configures a texture on the renderer's target, draw
 * binds that texture and a caller-supplied texture matrix and issues the draw, and release deletes
 * the program. All calls issue GLES20 commands, so they need a current GL context on the calling
 * thread. Each GL step is followed by a GlHelper error check.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Code for rendering a texture onto a surface using OpenGLES 2.0.
 */
public class ExternalTextureRenderer extends GlHelper {
    private static final String PRIMARY_TEXT = StringDecoder2.decode("",
            "");
    private static final String SECONDARY_TEXT = StringDecoder2.decode("",
            "");
    private static final AnimationTracker LOG = AnimationTracker.create(ExternalTextureRenderer.class.getSimpleName());
    /**
     * The four corners span clip space from -1 to 1, and TEXTURE_COORDS pairs each one with a
     * texture corner from 0 to 1 in the same order.
     */
    private static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEXTURE_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Two floats per vertex, so 8 / 2 gives 4 vertices.
     */
    private static final int VERTEX_COUNT = VERTICES.length / 2;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private int program;
    private int aPositionLocation;
    private int aTexCoordLocation;
    private int uMvpLocation;
    private int uTexMatrixLocation;
    private int textureTarget;

    public ExternalTextureRenderer() {
        // The target is set before anything else, because texture creation and drawing bind
        // through it.
        textureTarget = 36197;
        vertexBuffer = GlHelper.toFloatBuffer(VERTICES);
        texCoordBuffer = GlHelper.toFloatBuffer(TEXTURE_COORDS);
        // The program is compiled and linked once, then each attribute and uniform location is
        // looked up and checked, so a missing shader variable fails here rather than at draw time.
        int createProgram = GlHelper.createProgram(StringDecoder2.decode("",
                ""),
                StringDecoder2.decode("",
                ""));
        program = createProgram;
        aPositionLocation = GLES20.glGetAttribLocation(createProgram, StringDecoder2.decode("", ""));
        GlHelper.checkResult(aPositionLocation, StringDecoder2.decode("", ""));
        aTexCoordLocation = GLES20.glGetAttribLocation(program, StringDecoder2.decode("", ""));
        GlHelper.checkResult(aTexCoordLocation, StringDecoder2.decode("", ""));
        uMvpLocation = GLES20.glGetUniformLocation(program, StringDecoder2.decode("", ""));
        GlHelper.checkResult(uMvpLocation, StringDecoder2.decode("", ""));
        uTexMatrixLocation = GLES20.glGetUniformLocation(program, StringDecoder2.decode("", ""));
        GlHelper.checkResult(uTexMatrixLocation, StringDecoder2.decode("", ""));
    }

    public int createExternalTexture() {
        int[] iArr = new int[1];
        // One texture name is generated, bound and given its sampling and wrap parameters, and the
        // name is returned for the caller to pass to draw.
        GLES20.glGenTextures(1, iArr, 0);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        int i = iArr[0];
        GLES20.glBindTexture(textureTarget, i);
        GlHelper.checkGlError(StringDecoder2.decode("", "") + i);
        // These calls use the same literal target value the constructor stores in textureTarget,
        // so they configure the texture bound just above.
        GLES20.glTexParameterf(36197, 10241, 9728.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        return i;
    }

    /**
     * matrix is the 16-float texture transform read from index 0, applied to the fixed
     * coordinates; the vertices always use the identity MVP.
     */
    public void draw(int texId, float[] matrix) {
        drawWithBuffers(texId, matrix, vertexBuffer, texCoordBuffer);
    }

    public void release() {
        releaseProgram(true);
    }

    /**
     * Passing false only forgets the handle without deleting the GL program; either way program
     * becomes -1.
     */
    void releaseProgram(boolean deleteProgram) {
        if (deleteProgram) {
            GLES20.glDeleteProgram(program);
        }
        program = -1;
    }

    private void drawWithBuffers(int textureId, float[] matrix, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        GLES20.glUseProgram(program);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(textureTarget, textureId);
        // With an identity MVP the vertex positions reach clip space unchanged, so the quad fills
        // the viewport.
        GLES20.glUniformMatrix4fv(uMvpLocation, 1, false, GlHelper.identityMatrix, 0);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        GLES20.glUniformMatrix4fv(uTexMatrixLocation, 1, false, matrix, 0);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        // Stride 8 is two 4-byte floats, matching the tightly packed x,y pairs in the buffers.
        GLES20.glVertexAttribPointer(aPositionLocation, 2, 5126, false, 8, vertexBuffer);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        GLES20.glEnableVertexAttribArray(aTexCoordLocation);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        GLES20.glVertexAttribPointer(aTexCoordLocation, 2, 5126, false, 8, texCoordBuffer);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        GLES20.glDrawArrays(5, 0, VERTEX_COUNT);
        GlHelper.checkGlError(StringDecoder2.decode("", ""));
        // Attributes, texture binding and program are reset after drawing so later GL code starts
        // from unbound state.
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTexCoordLocation);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
