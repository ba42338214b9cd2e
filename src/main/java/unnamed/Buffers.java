package unnamed;

import java.nio.FloatBuffer;

/** The vertex and texture-coordinate buffers of the full-frame quad. */
public final class Buffers {
    public static final FloatBuffer vertexBuffer = GlFilter.toBuffer(GlFilter.CUBE);
    public static final FloatBuffer textureBuffer = GlFilter.toBuffer(GlFilter.TEXTURE_NO_ROTATION);
    public static final FloatBuffer texCoordBuffer = textureBuffer;

    private Buffers() {
    }
}
