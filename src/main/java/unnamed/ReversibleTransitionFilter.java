package unnamed;

import android.content.Context;

/** The transition filter of the given type in one of its variants, as BinaryTransitionFilter draws it. */
public class ReversibleTransitionFilter extends BinaryTransitionFilter {

    public ReversibleTransitionFilter(int mode, Context context, int type) {
        super(mode, context, type);
    }
}
