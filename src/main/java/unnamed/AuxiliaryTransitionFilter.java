package unnamed;

import android.content.Context;

/** The transition filter of the given type; its shader is one of those kept in the native library. */
public class AuxiliaryTransitionFilter extends GlFilter {

    public AuxiliaryTransitionFilter(Context context, int type) {
        super(context, type);
    }
}
