/*
 * Static lifecycle hooks, one for each stage from create to destroy, each taking an observer and a
 * lifecycle owner. Every method only passes the owner to IntrinsicsHelper.checkParameterNotNull
 * under the name owner and does nothing more.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleEvents {
    /**
     * The owner is the only argument examined, and that check is the whole body, as in every hook
     * below.
     */
    public static void onCreate(DefaultLifecycleObserver handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onStart(DefaultLifecycleObserver handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onResume(DefaultLifecycleObserver handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onPause(DefaultLifecycleObserver handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onStop(DefaultLifecycleObserver handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onDestroy(DefaultLifecycleObserver handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }
}
