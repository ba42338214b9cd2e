package unnamed;

public final class LifecycleEvents {
    public static void onCreate(LifecycleHandler handler, ActivityListener activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onStart(LifecycleHandler handler, ActivityListener activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onResume(LifecycleHandler handler, ActivityListener activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onPause(LifecycleHandler handler, ActivityListener activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onStop(LifecycleHandler handler, ActivityListener activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }

    public static void onDestroy(LifecycleHandler handler, ActivityListener activityListener) {
        IntrinsicsHelper.checkParameterNotNull(activityListener, "owner");
    }
}
