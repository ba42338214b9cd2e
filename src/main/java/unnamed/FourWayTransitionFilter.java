package unnamed;

import android.content.Context;

/** The transition filter of the given type in one of its variants, as BinaryTransitionFilter draws it. */
public class FourWayTransitionFilter extends BinaryTransitionFilter {

    public FourWayTransitionFilter(int mode, Context context, int type) {
        super(mode, context, type);
    }
}
