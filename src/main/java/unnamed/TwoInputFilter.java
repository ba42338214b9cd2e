/*
 * GL filter that draws one frame from two textures. The input texture is bound on unit 0 and a
 * second texture on unit 3, each with its own coordinate buffer. The second texture comes from a
 * bitmap uploaded lazily on the GL thread via runOnDraw, or from an existing texture id.
 * onInitialized looks up the second sampler and attribute, then re-queues any stored bitmap.
 * onDraw runs pending tasks before drawing, so an upload queued by setBitmap happens on the next
 * draw. setFlipTexture swaps which input is treated as first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TwoInputFilter extends GlFilter {
    protected int textureCoordinate2Location;
    protected int texture2Location;
    /**
     * Set to -1 when no second texture exists; setBitmap only uploads while the id is -1.
     */
    protected int texture2Id = -1;

    private FloatBuffer textureBuffer2;
    /**
     * When true, onDestroy deletes texture2Id; setTexture can turn this off for textures owned
     * elsewhere.
     */
    private boolean recycleTexture2 = true;
    private boolean flipTexture2 = false;

    /**
     * Kept so onInitialized can queue the upload again once the program's locations are known.
     */
    private Bitmap bitmap2;
    private boolean recycleBitmap2;

    /**
     * The default vertex shader transforms position by uMVPMatrix and forwards both texture
     * coordinate sets unchanged.
     */
    public TwoInputFilter(String fragmentShader) {
        this("attribute vec4 position;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}", fragmentShader);
    }

    public TwoInputFilter(String VERTEX_SHADER, String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
        // This fills textureBuffer2 with unrotated, unflipped coordinates so the second input has
        // coordinates before any draw.
        setRotation(Rotation.NORMAL, false, false);
    }

    /**
     * An invalid bitmap is ignored without changing any state. A valid one is stored and its
     * upload is deferred to the GL thread.
     */
    public void setBitmap(final Bitmap bitmap, final boolean recycle) {
        if (!DisplayUtils2.isBitmapValid(bitmap)) {
            return;
        }

        bitmap2 = bitmap;
        recycleBitmap2 = recycle;

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // When a second texture already exists, this skips the upload, so a new bitmap
                // does not replace it until the id is reset to -1.
                if (texture2Id == -1) {
                    if (!DisplayUtils2.isBitmapValid(bitmap)) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    // The texture is loaded with -1 as its existing id, and the recycle flag is
                    // passed on to the loader.
                    texture2Id = DebugLog.loadTexture(bitmap, -1, recycle);
                }
            }
        });
    }

    /**
     * Only the second input's coordinates change; the first input keeps the buffer passed to
     * onDraw.
     */
    public void setRotation(final Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        float[] buffer = TextureCoordinates.getCoordinates(rotation, flipHorizontal, flipVertical);

        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order, at 4 bytes per float: an 8-float array needs 32 bytes.
        ByteBuffer bBuffer = ByteBuffer.allocateDirect(buffer.length * 4);
        bBuffer.order(ByteOrder.nativeOrder());
        textureBuffer2 = bBuffer.asFloatBuffer();
        // The position is reset to 0 so GL reads from the first coordinate.
        textureBuffer2.put(buffer).position(0);
    }

    public void setFlipTexture(final boolean flipTexture) {
        this.flipTexture2 = flipTexture;
    }

    /**
     * If you want to set a texture, rather than a Bitmap, use this
     */
    public void setTexture(final int texture_2_id, final boolean recycle) {
        // The caller keeps ownership of the texture when recycle is false.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        this.texture2Id = texture_2_id;
        recycleTexture2 = recycle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a texture this filter is allowed to recycle is deleted; the id is then reset either
        // way, so a later setBitmap uploads again.
        if (recycleTexture2) {
            DebugLog.deleteTexture(texture2Id);
        }
        texture2Id = -1;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        // Pending tasks, including queued bitmap uploads, run after the program is bound and
        // before the initialized check.
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }

        cubeBuffer.position(0);
        // Each vertex has two floats, x and y.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);

        // when flipped, the second input is drawn as the first one and vice versa
        int firstTextureId = flipTexture2 ? this.texture2Id : textureId;
        int secondTextureId = flipTexture2 ? textureId : this.texture2Id;

        FloatBuffer firstTextureBuffer = flipTexture2 ? this.textureBuffer2 : textureBuffer;
        FloatBuffer secondTextureBuffer = flipTexture2 ? textureBuffer : this.textureBuffer2;

        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0,
                firstTextureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);

        // The first texture is bound to unit 0 and its sampler uniform is set to 0.
        if (textureId != -1 && inputTextureLocation != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTextureId);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }

        // Uniforms are uploaded before the second texture is bound, and both happen before the
        // draw call.
        uploadUniforms();
        bindSecondTexture(secondTextureId, secondTextureBuffer);

        // Four vertices drawn as a triangle strip cover one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        if (textureCoordinate2Location != -1) {
            GLES20.glDisableVertexAttribArray(textureCoordinate2Location);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void bindSecondTexture(int textureId, FloatBuffer textureBuffer) {
        if (textureCoordinate2Location != -1) {
            GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
        }

        // Unit 3 keeps the second texture apart from the first on unit 0, and the sampler uniform
        // must name the same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture2Location, 3);

        if (textureCoordinate2Location != -1) {
            textureBuffer2.position(0);
            GLES20.glVertexAttribPointer(textureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0,
                    textureBuffer);
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // A location of -1 means the shader has no such attribute; the enable, pointer and disable
        // calls for it are then skipped.
        textureCoordinate2Location = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate2");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        // Re-queues the stored bitmap after initialization; since the upload checks texture2Id,
        // nothing is re-uploaded when a texture already exists.
        if (DisplayUtils2.isBitmapValid(bitmap2)) {
            setBitmap(bitmap2, recycleBitmap2);
        }
    }
}
