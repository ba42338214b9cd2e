package unnamed;

import android.opengl.GLES20;

import android.content.Context;

/**
 * The transition (or effect) filter of the given type in one of its variants ({@code mode}); its shader
 * is one of those kept in the native library, which takes the variant as its "mode" uniform.
 */
public class BinaryTransitionFilter extends GlFilter {
    private final int mode;
    private int modeLocation;

    public BinaryTransitionFilter(int mode, Context context, int type) {
        super(context, type);
        this.mode = mode;
    }

    @Override
    public void initLocations() {
        super.initLocations();
        modeLocation = GLES20.glGetUniformLocation(programId, "mode");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        if (modeLocation >= 0) {
            GLES20.glUniform1i(modeLocation, mode);
        }
    }
}
