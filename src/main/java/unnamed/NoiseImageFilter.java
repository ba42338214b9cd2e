/*
 * Runs a two-input shader loaded from GPUImageNativeLibrary through three uniforms: intensity, the
 * noise image size from setFrameSize, and the source size sent on each output size change. Uniform
 * locations are only looked up in onInit, so onInitialized re-sends the stored intensity once its
 * handle exists.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Size;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * 噪点滤镜 Filter
 */
public class NoiseImageFilter extends TwoInputFilter {
    private int srcSizeHandle;
    private int noiseSizeHandle;
    private int intensityHandle;
    /**
     * Holds the last value given to setIntensity, 0.5 by default, so it can be re-applied in
     * onInitialized.
     */
    private float intensity = 0.5f;
    private Size frameSize;

    public NoiseImageFilter() {
        super(GPUImageNativeLibrary.a(ShaderKey.KEY_ISVhsMTIFilterFragmentShader));
    }

    public void setIntensity(float value) {
        this.intensity = value;
        setFloat(intensityHandle, value);
    }

    /**
     * 设置噪点图片尺寸
     */
    public void setFrameSize(int width, int height) {
        this.frameSize = new Size(width,height);
        // Sends the noise image size to the noiseSize uniform as a float vec2.
        setFloatVec2(noiseSizeHandle, new float[]{width,height});
    }

    /**
     * 应用合成图片尺寸
     */
    public void applySrcSize(int width,int height){
        setFloatVec2(srcSizeHandle, new float[]{width,height});
    }

    @Override
    public void onInit() {
        super.onInit();
        srcSizeHandle = GLES20.glGetUniformLocation(programId, "srcSize");
        noiseSizeHandle = GLES20.glGetUniformLocation(programId, "noiseSize");
        intensityHandle = GLES20.glGetUniformLocation(programId, "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Does nothing when the size is unchanged. Otherwise super handles the change and srcSize
        // receives the new width and height.
        if(width!=outputWidth||height!=outputHeight) {
            super.onOutputSizeChanged(width, height);
            applySrcSize(width,height);
        }
    }
}
