/*
 * Draws a texture through a shader program with a single float alpha uniform, clamped to 0..1 and
 * sent on every uniform upload. A texture set with setSource replaces the one passed to draw. init
 * must run before drawing so the uniform location is known.
 */
package unnamed;

import android.opengl.GLES20;

public class AlphaFilter extends GlFilter {
    private float alpha;

    private int alphaLocation;

    private final String vertexShader = StringDecoder2.decode("",
            ""
    );

    private final String fragmentShader = StringDecoder2.decode("",
            ""
    );

    private int source = -1;

    /** The texture drawn when the filter is drawn through draw(int, int) with no texture of its own. */
    public void setSource(int textureId) {
        this.source = textureId;
    }

    @Override
    public boolean draw(int textureId, int framebufferId) {
        return super.draw(source != -1 ? source : textureId, framebufferId);
    }

    public void setAlpha(float alpha) {
        // Out-of-range values are pinned: 1.5 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.min(Math.max(0f, alpha), 1f);
    }

    @Override
    String getVertexShader() {
        return vertexShader;
    }

    @Override
    String getFragmentShader() {
        return fragmentShader;
    }

    @Override
    public void init() {
        super.init();
        // Fetched once, after super.init(), because the lookup is done in programId;
        // uploadUniforms reuses it on each draw.
        alphaLocation = GLES20.glGetUniformLocation(programId, StringDecoder2.decode("", ""));
    }

    @Override
    int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(alphaLocation, alpha);
    }
}
