/*
 * A GL filter that loads its fragment shader from GPUImageNativeLibrary and sends its progress to
 * the shader's start uniform on each upload.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class WhiteFlashTransitionFilter extends GlFilter {
    /**
     * Field initializers run after the superclass constructor, so programId is read only once
     * super has finished.
     */
    private int startLocation = GLES20.glGetUniformLocation(programId, "start");
    protected float progress;

    public WhiteFlashTransitionFilter(Context context, int type) {
        super(context, type);
        this.progress = 0.0f;
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISWhiteFlashTransitionFilterFshFragmentShader);
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(this.startLocation, progress);
    }
}
