/*
 * A GL filter whose vertex shader applies uMVPMatrix and whose fragment shader comes from
 * GPUImageNativeLibrary. onInit looks up the isLowDevice and noiseTexture uniforms and queues a
 * noise texture release, and before each draw onDrawArraysPre sets the device flag and binds the
 * noise texture on unit 1 when both its id and its location differ from -1.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class NoiseFilter extends BaseGlFilter {

    protected int noiseTextureLocation = -1;
    private int noiseTextureId = -1;
    private int lowDeviceLocation;

    /**
     * The vertex shader transforms each position by uMVPMatrix and passes the texture coordinate
     * through unchanged.
     */
    public NoiseFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(GPUInterstellarFilter.KEY_GPUInterstellarFilterFragmentShader));
    }

    /**
     * Setting the id to -1 makes onDrawArraysPre skip binding.
     */
    private void releaseNoiseTexture() {
        noiseTextureId = -1;
        AppConfig.getInstance().release();
    }


    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the texture under whatever id is current at teardown.
        DebugLog.deleteTexture(noiseTextureId);
    }


    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();

        // glGetUniformLocation returns -1 for a uniform the program lacks or has optimised away,
        // so these checks skip absent uniforms.
        if (lowDeviceLocation >= 0) {
            GLES20.glUniform1i(lowDeviceLocation, DeviceUtil.isLowDevice(context) ? 1 : 0);
        }
        if (noiseTextureId != -1 && noiseTextureLocation != -1) {
            // The sampler is set to 1 to match the texture unit activated just before.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, noiseTextureId);
            GLES20.glUniform1i(noiseTextureLocation, 1);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        lowDeviceLocation = GLES20.glGetUniformLocation(program, "isLowDevice");
        noiseTextureLocation = GLES20.glGetUniformLocation(program, "noiseTexture");
        // The release is queued through runOnDraw rather than run during onInit.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                releaseNoiseTexture();
            }
        });
    }
}
