/*
 * Holds eight texture coordinates for a quad's four corners and mirrors them into a direct
 * FloatBuffer in native byte order for GL. The values are derived from a GlTexture rectangle and a
 * RotationMode. Each setter recomputes the array and then rewrites the buffer, so getBuffer
 * reflects the last setter call. Corners are stored as x,y pairs in the order left-top, right-top,
 * left-bottom, right-bottom.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureCoordinateBuffer {
    private RotationMode rotation = RotationMode.GPU_IMAGE_NO_ROTATION;
    private GlTexture textureCoords = new GlTexture();
    /**
     * Two floats per corner; every listed rotation case writes all eight slots.
     */
    private final float[] coordinates = new float[8];
    private final FloatBuffer buffer;

    public TextureCoordinateBuffer() {
        // Coordinates are computed before the buffer exists, and the buffer is filled once it is
        // allocated.
        updateCoordinates();
        // Four bytes per float, so 8 floats need 32 bytes.
        final int bufSize = coordinates.length * 4;
        this.buffer = ByteBuffer.allocateDirect(bufSize).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        updateBuffer();
    }

    private void updateCoordinates() {
        final float l = textureCoords.left;
        final float t = textureCoords.top;
        final float r = textureCoords.right;
        final float b = textureCoords.bottom;

        // A rotation value not listed below leaves the previous contents in place. The 1 - x terms
        // mirror within 0..1, so those cases assume normalized coordinates.
        switch (rotation) {
            case GPU_IMAGE_NO_ROTATION:
                // left, top
                coordinates[0] = l;
                coordinates[1] = t;
                // right, top
                coordinates[2] = r;
                coordinates[3] = t;
                // left, bottom
                coordinates[4] = l;
                coordinates[5] = b;
                // right, bottom
                coordinates[6] = r;
                coordinates[7] = b;
                break;

            // With the full texture (0, 0, 1, 1) this yields (1,0), (1,1), (0,0), (0,1).
            case GPU_IMAGE_ROTATE_LEFT:
                // left, top
                coordinates[0] = b;
                coordinates[1] = 1 - r;
                // right, top
                coordinates[2] = b;
                coordinates[3] = 1 - l;
                // left, bottom
                coordinates[4] = t;
                coordinates[5] = 1 - r;
                // right, bottom
                coordinates[6] = t;
                coordinates[7] = 1 - l;
                break;

            // With the full texture this yields (0,1), (0,0), (1,1), (1,0).
            case GPU_IMAGE_ROTATE_RIGHT:
                // left, top
                coordinates[0] = t;
                coordinates[1] = 1 - l;
                // right, top
                coordinates[2] = t;
                coordinates[3] = 1 - r;
                // left, bottom
                coordinates[4] = b;
                coordinates[5] = 1 - l;
                // right, bottom
                coordinates[6] = b;
                coordinates[7] = 1 - r;
                break;

            // Swaps top and bottom while keeping left and right.
            case GPU_IMAGE_FLIP_VERTICAL:
                // left, top
                coordinates[0] = l;
                coordinates[1] = b;
                // right, top
                coordinates[2] = r;
                coordinates[3] = b;
                // left, bottom
                coordinates[4] = l;
                coordinates[5] = t;
                // right, bottom
                coordinates[6] = r;
                coordinates[7] = t;
                break;

            // Swaps left and right while keeping top and bottom.
            case GPU_IMAGE_FLIP_HORIZONTAL:
                // left, top
                coordinates[0] = r;
                coordinates[1] = t;
                // right, top
                coordinates[2] = l;
                coordinates[3] = t;
                // left, bottom
                coordinates[4] = r;
                coordinates[5] = b;
                // right, bottom
                coordinates[6] = l;
                coordinates[7] = b;
                break;

            // Swaps both axes, which equals flipping horizontally and vertically together.
            case GPU_IMAGE_ROTATE_180:
                // left, top
                coordinates[0] = r;
                coordinates[1] = b;
                // right, top
                coordinates[2] = l;
                coordinates[3] = b;
                // left, bottom
                coordinates[4] = r;
                coordinates[5] = t;
                // right, bottom
                coordinates[6] = l;
                coordinates[7] = t;
                break;

            case GPU_IMAGE_ROTATE_RIGHT_FLIP_VERTICAL:
                // left, top
                coordinates[0] = t;
                coordinates[1] = 1 - r;
                // right, top
                coordinates[2] = t;
                coordinates[3] = 1 - l;
                // left, bottom
                coordinates[4] = b;
                coordinates[5] = 1 - r;
                // right, bottom
                coordinates[6] = b;
                coordinates[7] = 1 - l;
                break;

            case GPU_IMAGE_ROTATE_RIGHT_FLIP_HORIZONTAL:
                // left, top
                coordinates[0] = b;
                coordinates[1] = 1 - l;
                // right, top
                coordinates[2] = b;
                coordinates[3] = 1 - r;
                // left, bottom
                coordinates[4] = t;
                coordinates[5] = 1 - l;
                // right, bottom
                coordinates[6] = t;
                coordinates[7] = 1 - r;
                break;
        }
    }

    /**
     * clear resets the position and limit, put writes all 8 floats, and the position returns to 0
     * for readers. The calls go through Buffer so they bind to methods present on every runtime
     * rather than FloatBuffer's covariant overrides.
     */
    private void updateBuffer() {
        ((Buffer) buffer).clear();
        ((Buffer) buffer.put(coordinates)).position(0);
    }

    /**
     * Rewinds before returning because a consumer may have advanced the position; every caller
     * shares this one buffer.
     */
    public FloatBuffer getBuffer() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public void setTextureCoords(GlTexture textureCoords) {
        // Stores the reference, not a copy; later changes to that GlTexture take effect only when
        // a setter runs again.
        this.textureCoords = textureCoords;
        updateCoordinates();
        updateBuffer();
    }

    public void setRotation(RotationMode rotation) {
        this.rotation = rotation;
        updateCoordinates();
        updateBuffer();
    }
}
