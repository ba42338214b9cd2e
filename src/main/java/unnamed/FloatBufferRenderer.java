/*
 * Concrete renderer whose drawBuffers passes its arguments unchanged to the base implementation.
 */
package unnamed;

import java.nio.FloatBuffer;

public class FloatBufferRenderer extends BaseBufferRenderer implements BufferRenderer {

    @Override
    public void drawBuffers(int size, FloatBuffer vBuffer, FloatBuffer tBuffer) {
        super.drawBuffers(size, vBuffer, tBuffer);
    }
}
