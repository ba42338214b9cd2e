/*
 * Wraps a GestureDetector behind a switch: while disabled, events are not passed to the detector
 * at all and every touch reports false.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** A {@link GestureDetector} that can be switched off. */
public class GestureHelper {
    private final GestureDetector detector;
    private boolean enabled = true;

    public GestureHelper(Context context, GestureDetector.OnGestureListener listener) {
        this.detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The short circuit keeps a disabled detector from seeing any event.
        return enabled && detector.onTouchEvent(event);
    }

    public boolean handleTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
