package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

/**
 * The transition of the given type that passes through a colour; its shader is one of those kept in
 * the native library, which takes the colour as its "color" uniform.
 */
public class ColorTransitionFilter extends GlFilter {
    private final int color;
    private int colorLocation;

    public ColorTransitionFilter(int color, Context context, int type) {
        super(context, type);
        this.color = color;
    }

    @Override
    public void initLocations() {
        super.initLocations();
        colorLocation = GLES20.glGetUniformLocation(programId, "color");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        if (colorLocation >= 0) {
            GLES20.glUniform3f(colorLocation, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        }
    }
}
