/*
 * A GL filter that pairs a fixed vertex shader, which applies a uMVPMatrix transform, with a
 * fragment shader whose source is fetched by key from the native library. It drives three
 * uniforms: iTime, iPhoto and effectValue. onInit looks up their locations once the program
 * exists, and onInitialized re-sends the stored photo and effect values. This matters because
 * setters called before init would target the default handle 0.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class TimeEffectFilter extends GlFilter {

    private float time;
    private int photoHandle;
    private int timeHandle;

    public void setTime(float tm) {
        time = tm;
        // Until onInit runs, timeHandle is still 0, so a time set earlier goes to location 0 and
        // is not re-sent by onInitialized.
        setFloat(timeHandle, tm);
    }

    private boolean photo = false;
    public void setPhoto(boolean photo) {
        this.photo = photo;
        // The shader reads the flag as an integer uniform, so true and false are sent as 1 and 0.
        setInteger(photoHandle, photo ? 1 : 0);
    }

    private int effectValueHandle;
    /**
     * Defaults to 0.5, the value pushed in onInitialized unless a caller sets another.
     */
    private float effectValue = 0.5f;

    public TimeEffectFilter() {
        super("uniform mat4 uMVPMatrix;"+"attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", GPUImageNativeLibrary.a(ShaderKeys.KEY_ISBlackFilmEffectMTIFilterFragmentShader));
    }

    @Override
    public void onInit() {
        super.onInit();
        // The program must already be linked by super.onInit; a uniform the shader does not use
        // yields location -1, and sets to it are ignored by GL.
        photoHandle = GLES20.glGetUniformLocation(programId, "iPhoto");
        timeHandle = GLES20.glGetUniformLocation(programId, "iTime");
        effectValueHandle = GLES20.glGetUniformLocation(programId, "effectValue");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setPhoto(photo);
        setEffectValue(effectValue);
    }

    public void setEffectValue(float v) {
        effectValue = v;
        setFloat(effectValueHandle, v);
    }

}
