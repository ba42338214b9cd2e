package unnamed;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleEvents {
    public static void onCreate(LifecycleHandler handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onStart(LifecycleHandler handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onResume(LifecycleHandler handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onPause(LifecycleHandler handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onStop(LifecycleHandler handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onDestroy(LifecycleHandler handler, LifecycleOwner activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }
}
