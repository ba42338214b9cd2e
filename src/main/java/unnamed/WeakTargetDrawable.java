/*
 * Passes the drawable to its superclass and holds its AsyncResult target only weakly, so keeping
 * this object does not keep the target reachable, and getTarget may return null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

@SuppressLint({"RestrictedApi"})
public class WeakTargetDrawable extends aA {
    private final WeakReference<AsyncResult<?>> targetRef;

    public WeakTargetDrawable(Drawable drawable, AsyncResult<?> target) {
        super(drawable);
        this.targetRef = new WeakReference<>(target);
    }

    public AsyncResult<?> getTarget() {
        return this.targetRef.get();
    }
}
