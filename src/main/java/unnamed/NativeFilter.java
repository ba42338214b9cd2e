package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class NativeFilter extends GlFilter2 {
    public NativeFilter(Context context, int cacheChoice) {
        super(context, cacheChoice);
    }

    @Override
    String buildNativeFilter() {
        return FilterNativeUtils.g(filterType, context);
    }
}
