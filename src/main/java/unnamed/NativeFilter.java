/*
 * GL filter whose fragment shader source comes from FilterNativeUtils, chosen by the inherited
 * filterType and context.
 */
package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class NativeFilter extends GlFilter {
    public NativeFilter(Context context, int cacheChoice) {
        super(context, cacheChoice);
    }

    @Override
    String getFragmentShader() {
        return FilterNativeUtils.loadEffectString(filterType, context);
    }
}
