/*
 * Draws a texture onto a quad while rotating or flipping it and limiting it to a sub-rectangle of
 * texture space. The texture coordinates are computed once on the CPU from the rotation mode and
 * the crop bounds, written into a direct float buffer, and that buffer replaces whatever
 * coordinates a caller hands to draw. Changing the bounds through the setter recomputes the array
 * and refills the buffer, in that order.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRotationFilter extends GlFilter {

    private RotationMode rotation = RotationMode.GPU_IMAGE_NO_ROTATION;
    private GlTexture textureCoords = new GlTexture();

    /**
     * Eight floats, an s and t pair for each of the four quad corners in strip order.
     */
    private final float[] coordArray = new float[8];
    /**
     * Holds the same values as coordArray in a form GL can read directly; it must be refilled
     * whenever the array changes.
     */
    private final FloatBuffer coordBuffer;

    public TextureRotationFilter() {
        // The vertex shader multiplies each position by uMVPMatrix and forwards the texture
        // coordinate; the fragment shader only samples the texture, so all rotation comes from the
        // coordinate buffer.
        super(new String(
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
                        "}"),
                new String(
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        " }") );
        // The array must be filled before fillBuffer copies it, otherwise the buffer would start
        // as all zeros.
        updateCoords();
        // Four bytes per float, in native byte order and allocated direct so GL can read the
        // memory.
        coordBuffer = ByteBuffer.allocateDirect(coordArray.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fillBuffer();
    }

    /**
     * Clears, copies all eight values and rewinds to position 0 so the next reader starts at the
     * first corner.
     */
    private void fillBuffer() {
        ((Buffer) coordBuffer).clear();
        ((Buffer) coordBuffer.put(coordArray)).position(0);
    }

    // Fills the texture coordinates of the quad corners for the current rotation mode.
    private void updateCoords() {
        // With bounds 0 to 1 on both axes, no rotation gives corners (0,0), (1,0), (0,1), (1,1),
        // and the rotate-left case gives (1,0), (1,1), (0,0), (0,1).
        final float minX = textureCoords.minX;
        final float minY = textureCoords.minY;
        final float maxX = textureCoords.maxX;
        final float maxY = textureCoords.maxY;

        switch (rotation) {
            case GPU_IMAGE_NO_ROTATION:
                coordArray[0] = minX;
                coordArray[1] = minY;
                coordArray[2] = maxX;
                coordArray[3] = minY;
                coordArray[4] = minX;
                coordArray[5] = maxY;
                coordArray[6] = maxX;
                coordArray[7] = maxY;
                break;

            // The rotated cases put the Y bounds in s and 1 minus the X bounds in t, so a crop
            // window follows the image through the quarter turn.
            case GPU_IMAGE_ROTATE_LEFT:
                coordArray[0] = maxY;
                coordArray[1] = 1.0f - maxX;
                coordArray[2] = maxY;
                coordArray[3] = 1.0f - minX;
                coordArray[4] = minY;
                coordArray[5] = 1.0f - maxX;
                coordArray[6] = minY;
                coordArray[7] = 1.0f - minX;
                break;

            case GPU_IMAGE_ROTATE_RIGHT:
                coordArray[0] = minY;
                coordArray[1] = 1.0f - minX;
                coordArray[2] = minY;
                coordArray[3] = 1.0f - maxX;
                coordArray[4] = maxY;
                coordArray[5] = 1.0f - minX;
                coordArray[6] = maxY;
                coordArray[7] = 1.0f - maxX;
                break;

            case GPU_IMAGE_FLIP_VERTICAL:
                coordArray[0] = minX;
                coordArray[1] = maxY;
                coordArray[2] = maxX;
                coordArray[3] = maxY;
                coordArray[4] = minX;
                coordArray[5] = minY;
                coordArray[6] = maxX;
                coordArray[7] = minY;
                break;

            case GPU_IMAGE_FLIP_HORIZONTAL:
                coordArray[0] = maxX;
                coordArray[1] = minY;
                coordArray[2] = minX;
                coordArray[3] = minY;
                coordArray[4] = maxX;
                coordArray[5] = maxY;
                coordArray[6] = minX;
                coordArray[7] = maxY;
                break;

            case GPU_IMAGE_ROTATE_180:
                coordArray[0] = maxX;
                coordArray[1] = maxY;
                coordArray[2] = minX;
                coordArray[3] = maxY;
                coordArray[4] = maxX;
                coordArray[5] = minY;
                coordArray[6] = minX;
                coordArray[7] = minY;
                break;

            case GPU_IMAGE_ROTATE_RIGHT_FLIP_VERTICAL:
                coordArray[0] = minY;
                coordArray[1] = 1.0f - maxX;
                coordArray[2] = minY;
                coordArray[3] = 1.0f - minX;
                coordArray[4] = maxY;
                coordArray[5] = 1.0f - maxX;
                coordArray[6] = maxY;
                coordArray[7] = 1.0f - minX;
                break;

            // Identical to the rotate-right case except that minY and maxY trade places.
            case GPU_IMAGE_ROTATE_RIGHT_FLIP_HORIZONTAL:
                coordArray[0] = maxY;
                coordArray[1] = 1.0f - minX;
                coordArray[2] = maxY;
                coordArray[3] = 1.0f - maxX;
                coordArray[4] = minY;
                coordArray[5] = 1.0f - minX;
                coordArray[6] = minY;
                coordArray[7] = 1.0f - maxX;
                break;
        }
    }

    /**
     * Stores the reference and reads its bounds once; later changes to that object have no effect
     * until this is called again.
     */
    public void setTextureCoords(GlTexture texture) {
        textureCoords = texture;
        updateCoords();
        fillBuffer();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertices, FloatBuffer textures) {
        // The textures argument is ignored and the rotated coordinates are always used.
        super.onDraw(textureId, vertices, coordBuffer);
    }
}
