/*
 * Two-input screen-blend filter whose shader has an intensity uniform, which defaults to 1.0.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class ScreenBlendFilter extends TwoInputFilter {
    private int intensityLocation;
    private float intensity;

    public ScreenBlendFilter() {
        super(GPUImageNativeLibrary.a(ShaderKey.KEY_MTIScreenBlendFilterFragmentShader));
        this.intensity = 1.0f;
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        this.setFloat(this.intensityLocation, intensity);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform location exists only after super.onInit has built the program.
        this.intensityLocation = GLES20.glGetUniformLocation(this.getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored intensity again once the program is ready, so a value set before
        // initialization still applies.
        this.setIntensity(this.intensity);
    }
}
