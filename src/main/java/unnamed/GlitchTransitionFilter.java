/*
 * A GlFilter that gets its fragment shader source from the native library by key. Each uniform
 * upload also moves a three-step frame counter that sets the point field.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class GlitchTransitionFilter extends GlFilter {
    /**
     * The Frame count.
     */
    private int frameIndex = 0;

    /**
     * Instantiates a new Glitch transition filter.
     *
     * @param context the context
     * @param type    the type
     */
    public GlitchTransitionFilter(Context context, int type) {
        super(context, type);
    }

    @Override
    String getFragmentShader() {
        // The shader text is looked up at run time by its ShaderKey rather than held as a string
        // here.
        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISGlitchTransitionFilterFshFragmentShader);
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        // Keeps the counter in 0..2 so it never grows. Frames 0 and 1 set point to (pointX,
        // pointY) and frame 2 sets it to (0, 0), so the point drops to the origin on every third
        // upload after super.uploadUniforms has run.
        frameIndex = (frameIndex % 3);
        switch (frameIndex) {
            case 0:
            case 1:
                point = new PointF(pointX, pointY);
                break;
            case 2:
                point = new PointF(0.0f, 0.0f);
                break;
        }
        frameIndex++;
    }
}
