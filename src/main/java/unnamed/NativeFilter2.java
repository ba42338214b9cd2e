/*
 * Supplies GlFilter2's filter result by passing its context and raw resource id to
 * FilterNativeUtils.g.
 */
package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class NativeFilter2 extends GlFilter2 {
    public NativeFilter2(Context context, int rawId) {
        super(context, rawId);
    }

    @Override
    String getFilterResult() {
        return FilterNativeUtils.g(context,rawId);
    }
}
