/*
 * GL filter that brightens each pixel with a power curve applied to every colour channel.
 * setIntensity maps an intensity onto a brightness value, and uploadUniforms pushes that value to
 * the shader's brightness uniform before drawing.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

public class BrightnessFilter extends GlFilter {

    private float brightness;
    /**
     * Field initialisers run after the superclass constructor returns, so programId must already
     * hold the linked program by then; a negative result means the uniform was not found.
     */
    private int brightnessLocation = GLES20.glGetUniformLocation(programId, "brightness");

    public BrightnessFilter(Context context, int id) {
        super(context, id);
    }

    @Override
    String getFragmentShader() {
        // Brightness within 0.005 of zero leaves the colour unchanged. Otherwise the exponent is
        // 1+|brightness*1.045|, inverted when negative, and each channel becomes 1-(1-c)^exp. For
        // example, brightness 0.7 gives an exponent of about 1.73, which lifts c=0.5 to about
        // 0.70.
        return " varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float brightness;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "    const lowp float toolEpsilon = 0.005;\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    \n" +
                "    if (abs(brightness) > toolEpsilon) {\n" +
                "        mediump float mag = brightness * 1.045;\n" +
                "        mediump float exppower = 1.0 + abs(mag);\n" +
                "        \n" +
                "        if (mag < 0.0) {\n" +
                "            exppower = 1.0 / exppower;\n" +
                "        }\n" +
                "        \n" +
                "        color.r = 1.0 - pow((1.0 - color.r), exppower);\n" +
                "        color.g = 1.0 - pow((1.0 - color.g), exppower);\n" +
                "        color.b = 1.0 - pow((1.0 - color.b), exppower);\n" +
                "    }\n" +
                "    \n" +
                "    gl_FragColor = color;\n" +
                "}";
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        int i = brightnessLocation;
        if (i >= 0) {
            GLES20.glUniform1f(i, brightness);
        }
    }

    @Override
    public void setIntensity(float f) {
        super.setIntensity(f);
        // Peaks at f=0.5 and falls linearly to zero at 0.25 and 0.75, clamped at zero outside that
        // range. For example, f=0.4 gives 1-0.1*4=0.6 and then a brightness of 0.42, so brightness
        // always stays within 0..0.7.
        float f2 = 1.0f - (Math.abs(f - 0.5f) * 4.0f);
        if (f2 < 0.0f) {
            f2 = 0.0f;
        }
        setBrightness(f2 * 0.7f);
    }

    public void setBrightness(float f) {
        this.brightness = f;
    }
}
