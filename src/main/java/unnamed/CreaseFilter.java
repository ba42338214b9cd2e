/*
 * A two-texture GPU filter that draws a full quad with a vertex shader applying uMVPMatrix and a
 * fragment shader fetched through GPUImageNativeLibrary. onInitialized looks up the "noiseTexture"
 * sampler and queues clearSecondTexture with runOnDraw. drawFrame then binds the main texture to
 * unit 0 and, when one is set, the second texture to unit 3 before drawing. destroyResources
 * deletes the second texture unless its id is -1.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class CreaseFilter extends BaseGlFilter {
    /**
     * Uniform location of the "noiseTexture" sampler, read in onInitialized once the program
     * exists.
     */
    private int secondTextureLocation;
    /**
     * GL name of the second texture, or -1 for none. It holds the int default 0 until
     * clearSecondTexture has run.
     */
    private int secondTextureId;

    public CreaseFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUCreaseFilterFragmentShader));
    }

    /**
     * Marks the second texture as absent and resets the shared TextureManager singleton.
     */
    private void clearSecondTexture() {
        this.secondTextureId = -1;
        TextureManager.getInstance().reset();
    }

    @Override
    public boolean hasSecondTexture() {
        return true;
    }

    @Override
    public void destroyResources() {
        super.destroyResources();
        // The -1 check keeps glDeleteTextures from being called when no second texture is set.
        if (this.secondTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.secondTextureId}, 0);
        }

    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current and pending tasks run even when the filter is not
        // initialized yet.
        GLES20.glUseProgram(this.programId);
        this.runPendingTasks();
        if (initialized) {
            cubeBuffer.position(0);
            // Each vertex takes two floats (5126 is GL_FLOAT) with a tight stride of 0. The
            // texture coordinates below use the same layout.
            GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(this.textureCoordinateLocation, 2, 5126, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(this.textureCoordinateLocation);
            // A textureId of -1 leaves unit 0 and the main sampler untouched.
            if (textureId != -1) {
                GLES20.glActiveTexture('蓀');
                GLES20.glBindTexture(3553, textureId);
                GLES20.glUniform1i(this.textureLocation, 0);
            }

            // The noise texture is bound to texture unit 3.
            if (this.secondTextureId != -1) {
                GLES20.glActiveTexture('蓃');
                GLES20.glBindTexture(3553, this.secondTextureId);
                GLES20.glUniform1i(this.secondTextureLocation, 3);
            }

            // beforeDraw runs after all bindings and uniforms are set, just before the draw call.
            this.beforeDraw();
            // Four vertices drawn as a triangle strip (mode 5) cover the whole quad.
            GLES20.glDrawArrays(5, 0, 4);
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.textureCoordinateLocation);
            // This unbinds only the active unit, which is unit 3 when the second texture was
            // bound.
            GLES20.glBindTexture(3553, 0);
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The location must come after super.onInitialized so that getProgram returns a linked
        // program.
        this.secondTextureLocation = GLES20.glGetUniformLocation(this.getProgram(), "noiseTexture");
        // The reset is handed to runOnDraw instead of running at once.
        this.runOnDraw(new Runnable() {
            @Override
            public void run() {
                clearSecondTexture();
            }
        });
    }

    @Override
    public void onDeinit() {
        // Adds nothing beyond the superclass teardown.
        super.onDeinit();
    }
}
