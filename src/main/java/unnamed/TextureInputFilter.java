/*
 * GL filter with a second input texture on unit 3, sampled through the inputImageTexture2 uniform
 * and, optionally, its own texture coordinates. A bitmap passed to setBitmap is uploaded lazily
 * through a task queued with runOnDraw. bindInputs binds that texture and the rotated coordinate
 * buffer for each draw. onInit looks up the locations and queues the stored bitmap again, and
 * onDestroy deletes the texture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureInputFilter extends GlFilter {

    public int textureCoordLocation;
    public int inputTextureLocation;
    private ByteBuffer vertexBuffer;
    private Bitmap bitmap;
    private boolean externalTexture;
    /**
     * -1 marks that no texture has been uploaded yet.
     */
    public int textureId = -1;
    protected boolean hasTextureCoords;

    public TextureInputFilter(String vsh, String fsh, boolean isMVTexture) {
        super(vsh, fsh);
        setRotation(Rotation.NORMAL, false, false);
        this.hasTextureCoords = isMVTexture;
    }

    public void setBitmap(final Bitmap newBitmap) {
        // Invalid bitmaps are ignored, and any previous bitmap is kept.
        if(!BitmapUtil.isValid(newBitmap))
            return;
        bitmap = newBitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Uploads only once; a later bitmap is not uploaded while an id is held, until
                // onDestroy resets it to -1.
                if (textureId == -1) {
                    // Checked again because the bitmap can become invalid before the queued task
                    // runs.
                    if(!BitmapUtil.isValid(newBitmap))
                        return;
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    textureId = BitmapUtil.loadTexture(newBitmap, -1, false);
                }
            }
        });
    }

    public void setRotation(Rotation value, boolean flipHorizontal, boolean flipVertical) {
        float[] textureCords = TextureCoordinates.getRotation(value, flipHorizontal, flipVertical);
        // 32 bytes hold eight floats, which is four x,y pairs, in native byte order for GL to
        // read.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(32);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(textureCords);
        ((Buffer) floatBuffer).flip();
        this.vertexBuffer = byteBuffer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!externalTexture) {
            int[] arr = {textureId};
            GLES20.glDeleteTextures(1, arr, 0);
        }
        // Reset whether or not the texture was deleted, so a later setBitmap uploads again.
        textureId = -1;
    }

    @Override
    protected void bindInputs() {
        if (hasTextureCoords)
            GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Unit 3 matches the GL_TEXTURE3 activated above.
        GLES20.glUniform1i(inputTextureLocation, 3);
        ((Buffer) vertexBuffer).position(0);
        if (hasTextureCoords)
            GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        inputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        if (hasTextureCoords) {
            textureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
            GLES20.glEnableVertexAttribArray(textureCoordLocation);
        }
        // Queues an upload for a bitmap stored earlier.
        if (BitmapUtil.isValid(bitmap))
            setBitmap(bitmap);
    }

    /**
     * Recycles and drops the bitmap but leaves any uploaded texture in place.
     */
    public void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
