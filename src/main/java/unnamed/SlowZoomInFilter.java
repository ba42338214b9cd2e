/*
 * Runs a GPU shader effect whose progress uniform is driven by setProgress. The default
 * constructor pairs a fixed vertex shader with a fragment shader fetched from the native library
 * by key. onInit looks up the uniform location after the base class has set up the program.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

//慢放大动效
public class SlowZoomInFilter extends BaseGlFilter {
    private int progressLocation;

    public SlowZoomInFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(ShaderKey.KEY_ISSlowZoomInEffectMTIFilterFragmentShader));
    }

    public SlowZoomInFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void setEffectValue(float effectValue) {
        super.setEffectValue(effectValue);
        Logger3.log("ISSlowZoomInEffectMTIFilter", "effectValue = " + effectValue);
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Only the uniform gets the clamped value, so 1.3 becomes 1; the base class has already
        // received it unclamped.
        progress = Math.max(0f, Math.min(1f, progress));
        Logger3.log("ISSlowZoomInEffectMTIFilter", "progress = " + progress);
        if (progressLocation >= 0) {
            setFloat(progressLocation, progress);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");

    }
}
