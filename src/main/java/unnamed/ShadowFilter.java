/*
 * Scales each pixel's red, green and blue by 1 plus ratio, clamped to 0..1, keeping alpha;
 * setRatio stores ratio, initLocations finds its uniform and uploadUniforms sends it.
 */
package unnamed;

import android.opengl.GLES20;

/** Darkens the frame by a ratio (negative values darken, positive lighten). */
public class ShadowFilter extends GlFilter {
    /**
     * With ratio -0.5 a channel of 0.8 becomes 0.4; with 0.5 it becomes 1.2 and clamps to 1.0.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float ratio;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb * (1.0 + ratio), 0.0, 1.0), color.a);\n"
            + "}";
    private float ratio;
    private int ratioLocation;

    public ShadowFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void initLocations() {
        super.initLocations();
        ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        // A location of -1 means the uniform was not found, so the upload is skipped.
        if (ratioLocation >= 0) {
            GLES20.glUniform1f(ratioLocation, ratio);
        }
    }
}
