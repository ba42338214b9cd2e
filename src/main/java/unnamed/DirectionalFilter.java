/*
 * Passes a single integer into a GL filter's fragment shader as its "direction" uniform. The
 * shader text is loaded through FilterNativeUtils by filterType, and the value is applied when the
 * filter initializes.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class DirectionalFilter extends GlFilter {
    private int direction;
    private int directionLocation;

    public DirectionalFilter(int direction, Context context, int shaderResourceId) {
        super(context, shaderResourceId);
        this.direction = direction;
        // The location is looked up from programId as it stands during construction and reused in
        // onInit.
        directionLocation = GLES20.glGetUniformLocation(programId, "direction");
    }

    @Override
    String getFragmentShader() {
        return FilterNativeUtils.loadEffectString(filterType, context);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // This runs after super.onInit, so the parent's setup comes first; direction is only
        // assigned in the constructor, so every init uploads the same value.
        GLES20.glUniform1i(directionLocation, direction);
    }
}
