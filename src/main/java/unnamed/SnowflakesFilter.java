/*
 * Draws a snowflakes effect as a GL filter. It samples the input frame on texture unit 0 and a
 * noise texture on unit 3, using a fragment shader fetched from GPUImageNativeLibrary. onInit
 * looks up the noiseTexture uniform and queues a draw-time task that sets noiseTextureId to -1 and
 * calls AppConfig.getInstance().release(). onDraw binds the program, vertex buffers and textures,
 * uploads uniforms, draws a four-vertex strip, then unbinds.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class SnowflakesFilter extends BaseGlFilter {

    private int noiseTextureLocation;
    /**
     * A value of -1 means no noise texture: onDraw then leaves unit 3 alone and destroy deletes
     * nothing.
     */
    private int noiseTextureId;

    public SnowflakesFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(ShaderKey
                .KEY_GPUSnowflakesFilterFragmentShader));
    }

    @Override
    public void destroy() {
        super.destroy();
        if (noiseTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{noiseTextureId}, 0);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        prepareDraw();
        if (!initialized) {
            return;
        }
        ((Buffer) cubeBuffer).position(0);
        // Positions and texture coordinates each read two floats per vertex with stride 0. Each
        // buffer is rewound to 0 first so that a leftover position does not shift the vertices.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }
        if (noiseTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, noiseTextureId);
            GLES20.glUniform1i(noiseTextureLocation, 3);
        }
        // Uniforms are uploaded after the textures are bound and before the draw call, so
        // onBindUniforms overrides take effect for this draw.
        onBindUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        // Only the 2D binding of the current active unit is cleared, which is unit 3 whenever the
        // noise texture was bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        noiseTextureLocation = GLES20.glGetUniformLocation(getProgram(), "noiseTexture");
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                releaseNoiseTexture();
            }
        });
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    private void releaseNoiseTexture() {
        noiseTextureId = -1;
        AppConfig.getInstance().release();
    }
}
