package unnamed;

import android.content.Context;

/** The effect filter of the given type in one of its variants, as BinaryTransitionFilter draws it. */
public class SwitchableEffectFilter extends BinaryTransitionFilter {

    public SwitchableEffectFilter(int mode, Context context, int type) {
        super(mode, context, type);
    }
}
