/*
 * A GlFilter whose fragment shader source is fetched from the native library by key, with the
 * context and frame rate passed straight to the base class.
 */
package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class FourSliceTransitionFilter extends GlFilter {

    public FourSliceTransitionFilter(Context context, int framesPerSecond) {

        super(context, framesPerSecond);

    }

    @Override
    String getFragmentShader() {

        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISFourSliceTransitionFilterFshFragmentShader);

    }

}
