package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

/** Frame-by-frame animation posting and pointer-index helpers of the item animations. */
public final class AnimationUtils2 {

    private AnimationUtils2() {
    }

    /** Runs the next step of an animation on the view's next frame. */
    public static void postOnAnimation(View view, Runnable runnable) {
        ViewCompat.postOnAnimation(view, runnable);
    }

    public static void postAnimation(View view, Runnable runnable) {
        ViewCompat.postOnAnimation(view, runnable);
    }

    /** The pointer index packed into a MotionEvent action. */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
