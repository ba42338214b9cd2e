/*
 * Blends two inputs using a fragment shader fetched from the native library by key, which has an
 * intensity uniform. The value is kept in a field so that onFilterActivated can send it again once
 * initFilter has found the uniform's location.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class IntensityBlendFilter extends TwoInputFilter {
    private int intensityLocation;
    private float intensity;

    public IntensityBlendFilter() {
        super(GPUImageNativeLibrary.a(ShaderKey.KEY_MTINormalBlendFilterFragmentShader));
        intensity = 1.0F;
    }

    public void setIntensity(float blendIntensity) {
        intensity = blendIntensity;
        this.setFloat(intensityLocation, blendIntensity);
    }

    @Override
    public void initFilter() {
        super.initFilter();
        intensityLocation = GLES20.glGetUniformLocation(this.getProgram(), "intensity");
    }

    @Override
    public void onFilterActivated() {
        super.onFilterActivated();
        setIntensity(intensity);
    }
}
