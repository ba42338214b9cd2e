/*
 * GL filter whose fragment shader comes from a native library lookup, with behaviour selected by
 * an integer type uniform that is uploaded before each draw.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class ZoomSliceTransitionFilter extends GlFilter {

    private int type;
    private int typeLocation;

    public ZoomSliceTransitionFilter(int type, Context context, int id) {
        super(context, id);
        this.type = type;
        // Looked up after the superclass constructor returns, so programId must already hold the
        // linked program.
        this.typeLocation = GLES20.glGetUniformLocation(programId, "type");
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISZoomSliceTransitionFilterFshFragmentShader);
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        // GL silently ignores a location of -1, so a missing uniform does not raise an error here.
        GLES20.glUniform1i(this.typeLocation, this.type);
    }
}
