package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;

/** An animator handed to end listeners when nothing was animated. */
public final class AnimatorHolder {
    public static final Animator EMPTY_ANIMATOR = new ValueAnimator();

    private AnimatorHolder() {
    }
}
