package unnamed;

import android.content.Context;

/** The transition filter of the given type; its shader is one of those kept in the native library. */
public class SimpleTransitionFilter extends GlFilter {

    public SimpleTransitionFilter(Context context, int type) {
        super(context, type);
    }
}
