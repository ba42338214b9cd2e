package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Stand-in for the host, not app code: on a device ValueAnimator.getFrameDelay() answers the
 * Choreographer's frame interval in ms; on the host the call stops with a BootstrapMethodError, as
 * Robolectric binds Choreographer.getFrameDelay() (a long) to its shadow's getFrameDelay() (a
 * Duration). Here the animation handler answers the host's frame interval in ms, as on a device.
 */
@Implements(className = "android.animation.AnimationHandler", isInAndroidSdk = false)
public class ShadowFrameDelay {

    @Implementation
    protected static long getFrameDelay() {
        return ShadowChoreographer.getFrameDelay().toMillis();
    }
}
