package unnamed;

import android.graphics.drawable.Drawable;

/** How a loaded image is put on its target (a cross-fade, an animation); none means it is just set. */
public interface ResourceTransition<R> {

    /** The target as a transition sees it. */
    interface TransitionCallback {
        Drawable getCurrentDrawable();

        void setDrawable(Drawable drawable);
    }

    /** Shows {@code current} on the target; false when the target should set it itself. */
    boolean apply(R current, TransitionCallback callback);
}
