/*
 * Two-input GPU filter that runs an overlay blend shader, with its strength taken from the
 * intensity uniform, which starts at 1.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class OverlayBlendFilter extends TwoInputFilter {

    private float intensity;
    private int intensityLocation;

    public OverlayBlendFilter() {
        super(GPUImageNativeLibrary.a(ShaderKey.KEY_MTIOverlayBlendFilterFragmentShader));
        this.intensity = 1.0f;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform location exists only after the program is built, so it is looked up here,
        // and the stored value is sent later in onInitialized.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }
}
