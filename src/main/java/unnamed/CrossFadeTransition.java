/*
 * Wraps another transition so that a new drawable cross-fades in over the drawable the callback
 * currently shows, and hands off to the delegate when nothing is shown yet.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition<T extends Drawable> implements Transition2<T> {
    private final Transition2<T> delegate;
    private final int crossFadeDuration;

    public CrossFadeTransition(Transition2<T> delegate, int crossFadeDuration) {
        this.delegate = delegate;
        this.crossFadeDuration = crossFadeDuration;
    }

    @Override
    public boolean transition(T current, Transition2.TransitionCallback cb) {
        Drawable previous = cb.getCurrentDrawable();

        // Returns true only on the cross-fade path. The delegate's own result is dropped and false
        // is returned, so callers cannot tell whether the delegate animated.
        if (previous != null) {
            // Tạo TransitionDrawable
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{previous, current});
            td.setCrossFadeEnabled(true);
            td.startTransition(crossFadeDuration);
            cb.setDrawable(td);

            return true;
        } else {
            // Không có previous, dùng transition của delegate
            delegate.transition(current, cb);
            return false;
        }
    }
}
