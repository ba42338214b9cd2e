/*
 * Wraps a GL filter whose fragment shader is loaded by filter type, and passes one integer
 * "direction" uniform. The uniform location is looked up once in the constructor. The stored value
 * is then sent on every uploadUniforms call, after the base class sends its own uniforms.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class DirectionFilter extends GlFilter {
    private int direction;
    private int directionLocation;

    public DirectionFilter(int number, Context context, int res) {
        super(context, res);
        this.direction = number;
        directionLocation = GLES20.glGetUniformLocation(programId, "direction");
    }

    @Override
    String getFragmentShader() {
        return FilterNativeUtils.loadEffectString(filterType, context);
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1i(directionLocation, direction);
    }

}
