/*
 * Draws a texture through a GlFilter program whose fragment shader scales every sampled channel by
 * a uniform alpha. Callers set the alpha, the inherited 16-float matrix and the target
 * framebuffer, then call draw, which hands off to the base onDraw; uploadUniforms adds the alpha
 * after the base uniforms.
 */
package unnamed;

/**
 * Draws a texture as a quad into a framebuffer with a model matrix and an alpha (the picture-in-picture
 * layers of the preview).
 */
public class QuadProgram extends GlFilter {
    /**
     * All four channels are scaled, so alpha 0.5 turns (1, 0.2, 0, 1) into (0.5, 0.1, 0, 0.5).
     */
    private static final String ALPHA_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float alpha;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * alpha;\n"
            + "}";

    /**
     * Stays -1 until initLocations runs, or if the shader has no active alpha uniform; the upload
     * is then skipped.
     */
    private int alphaLocation = -1;
    private float alpha = 1.0f;

    public QuadProgram() {
        super(NO_FILTER_VERTEX_SHADER, ALPHA_FRAGMENT_SHADER);
    }

    @Override
    public void initLocations() {
        alphaLocation = android.opengl.GLES20.glGetUniformLocation(programId, "alpha");
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTarget(int framebufferId) {
        setOutputFramebuffer(framebufferId);
    }

    @Override
    public void setMatrix(float[] values) {
        // Null or shorter arrays leave the current matrix unchanged; only the first 16 values are
        // copied.
        if (values != null && values.length >= 16) {
            System.arraycopy(values, 0, matrix, 0, 16);
        }
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        if (alphaLocation >= 0) {
            android.opengl.GLES20.glUniform1f(alphaLocation, alpha);
        }
    }

    public void draw(int textureId, java.nio.FloatBuffer vertexBuffer, java.nio.FloatBuffer texCoordBuffer) {
        onDraw(textureId, vertexBuffer, texCoordBuffer);
    }
}
