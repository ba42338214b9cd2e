/*
 * Applies a mosaic fragment shader from the native shader table, driven by one float uniform named
 * factor. onInit looks up that uniform once the program is built, and onProgressChanged maps
 * progress to a factor and passes it through setIntensity. isFilterEnabled always returns true.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class MosaicFilter extends BaseGlFilter {

    private float intensity;
    private int factorLocation;

    public MosaicFilter() {
        super(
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
            "}",
            GPUImageNativeLibrary.a(ShaderKey.KEY_GPUMosaicFilterFragmentShader)
        );
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public void onProgressChanged(float progress) {
        // Progress 0 gives a factor of 100 and progress 1 gives 5, falling linearly; progress 0.5
        // gives 52.5.
        progress = (progress) * -95.0f + 100.0f;
        setIntensity(progress);
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        // The field keeps the last value while setFloat sends it to the uniform found in onInit.
        setFloat(factorLocation, intensity);
    }

    @Override
    public void onInit() {
        super.onInit();
        factorLocation = GLES20.glGetUniformLocation(getProgram(), "factor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
