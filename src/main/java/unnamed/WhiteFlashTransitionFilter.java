package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class WhiteFlashTransitionFilter extends GlFilter2 {
    private int startLocation = GLES20.glGetUniformLocation(programHandle, "start");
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
    protected void onDrawFrame() {
        super.onDrawFrame();
        GLES20.glUniform1f(this.startLocation, progress);
    }
}
