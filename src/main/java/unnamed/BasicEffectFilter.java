package unnamed;

import android.content.Context;

/** The effect filter of the given type; its shader is one of those kept in the native library. */
public class BasicEffectFilter extends GlFilter {

    public BasicEffectFilter(Context context, int type) {
        super(context, type);
    }
}
