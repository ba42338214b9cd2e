/*
 * GlFilter whose fragment shader source is fetched from GPUImageNativeLibrary by key; all other
 * behaviour is inherited.
 */
package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class DarkDissolveFilter extends GlFilter {

    public DarkDissolveFilter(Context context, int id) {
        super(context, id);
    }

    @Override
    String getFragmentShader() {
        return GPUImageNativeLibrary.a(
                ShaderKey.KEY_ISDarkDissolveTransitionMTIFilterFragmentShader);
    }
}
