/*
 * Full-frame GL filter whose only addition is a fragment shader that GPUImageNativeLibrary returns
 * for a fixed ShaderKey.
 */
package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class GlitchPixelTransitionFilter extends GlFilter {
    public GlitchPixelTransitionFilter(Context context, int i) {
        super(context, i);
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(ShaderKey.KEY_ISGlitchPixelTransitionFilterFshFragmentShader);
    }
}
