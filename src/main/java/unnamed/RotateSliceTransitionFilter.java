/*
 * GL transition filter whose fragment shader source is fetched from a native library by key. An
 * integer "type" uniform selects the variant, and it is uploaded each time the base class uploads
 * its uniforms.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class RotateSliceTransitionFilter extends GlFilter {
    private int filterType;
    private int typeLocation;

    public RotateSliceTransitionFilter(int filterType, Context context, int intRes) {
        super(context, intRes);
        this.filterType = filterType;
        // Looked up once, after the superclass constructor has built programId; it is -1 if the
        // shader lacks the uniform, and glUniform1i ignores that location.
        this.typeLocation = GLES20.glGetUniformLocation(this.programId, "type");
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISRotateSliceTransitionFilterFshFragmentShader);
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1i(this.typeLocation, this.filterType);
    }
}
