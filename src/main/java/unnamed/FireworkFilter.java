/*
 * Draws a fireworks effect as a GL filter, using a fragment shader fetched from
 * GPUImageNativeLibrary and a vertex shader that applies uMVPMatrix. onInit looks up the
 * isLowDevice uniform, and onBindUniforms uploads DeviceUtil.isLowDevice on each bind.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class FireworkFilter extends BaseGlFilter {
    private int lowDeviceLocation;

    public FireworkFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(ShaderKey.KEY_GPUFireworkFilterFragmentShader));
    }

    @Override
    protected void onBindUniforms() {
        super.onBindUniforms();
        // glGetUniformLocation returns -1 when the program has no active uniform of that name, so
        // the upload is skipped in that case.
        if (lowDeviceLocation >= 0) {
            GLES20.glUniform1i(lowDeviceLocation, DeviceUtil.isLowDevice(context) ? 1 : 0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onInit() {
        super.onInit();
        lowDeviceLocation = GLES20.glGetUniformLocation(program, "isLowDevice");
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public void setIntensity(float intensity) {
        // Intensities within 0.05 of 0.5 are multiplied by 4, so 0.5 becomes 2.0 and 0.54 becomes
        // 2.16; any other value passes through unchanged.
        if (Math.abs(intensity - 0.5f) <= 0.05f) {
            intensity *= 4.0f;
        }
        super.setIntensity(intensity);
        applyIntensity(intensity);
    }

    @Override
    public void setTime(float time) {
        super.setTime(time);
    }

}
