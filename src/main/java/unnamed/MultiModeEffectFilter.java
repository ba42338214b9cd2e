package unnamed;

import android.content.Context;

/** The effect filter of the given type in one of its variants, as BinaryTransitionFilter draws it. */
public class MultiModeEffectFilter extends BinaryTransitionFilter {

    public MultiModeEffectFilter(int mode, Context context, int type) {
        super(mode, context, type);
    }
}
