/*
 * Applies a triangle-mosaic fragment shader whose tile size comes from a "factor" uniform.
 * Progress is turned into the factor by passing 36 as the start and 5 as the end to
 * DisplayUtils2.lerp. The uniform location is looked up once the base class has built the program.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class TriangleMosaicFilter extends BaseGlFilter {

    private int factorLocation;

    public TriangleMosaicFilter() {
        super(
                "uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(ShaderKey.KEY_GPUTriangleMosaicFilterFragmentShader));
    }

    @Override
    public boolean usesFilterGroup() {
        // Always true for this filter.
        return true;
    }

    @Override
    public void setProgress(float progress) {
        final float start = 36.0f;
        final float end = 5.0f;
        float factor = DisplayUtils2.lerp(start, end, progress);
        setFactor(factor);
    }

    public void setFactor(final float factor) {
        setFloat(factorLocation, factor);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The lookup must come after super.onInit, which sets up the program that getProgram
        // returns. setFactor writes to this location.
        factorLocation = GLES20.glGetUniformLocation(getProgram(), "factor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
