/*
 * GL filter with a fixed vertex shader that applies uMVPMatrix, whose integer "factor" uniform
 * selects a mirror mode. onInit looks up that uniform, and applyIntensity maps an intensity to
 * mode 2, 3 or 6 through setMode.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class MirrorFilter extends BaseGlFilter {


    private int mode;

    private int factorLocation;


    public MirrorFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageNativeLibrary.a(ShaderKey.KEY_GPUMirrorFilterFragmentShader));
    }

    @Override
    public void applyIntensity(float intensity) {
        // An intensity within 0.05 of 0.5 is doubled, so 0.5 becomes 1 (mode 3), 0.0 gives mode 2
        // and 2.0 gives mode 6; any other index leaves the mode unchanged.
        int index = (int) Math.floor(Math.abs(intensity - 0.5f) <= 0.05f
                ? intensity * 2 : intensity);
        if (index == 0) {
            setMode(2);
        } else if (index == 1) {
            setMode(3);
        } else if (index == 2) {
            setMode(6);
        }
    }

    public void setMode(int val) {
        this.mode = val;
        setInteger(this.factorLocation, val);
    }


    @Override
    public void onInit() {
        super.onInit();
        // Queried after super.onInit(); setMode writes to this location.
        factorLocation = GLES20.glGetUniformLocation(getProgram(), "factor");
    }
}
