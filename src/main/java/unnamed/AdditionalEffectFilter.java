package unnamed;

import android.content.Context;

/** The effect filter of the given type; its shader is one of those kept in the native library. */
public class AdditionalEffectFilter extends GlFilter {

    public AdditionalEffectFilter(Context context, int type) {
        super(context, type);
    }
}
