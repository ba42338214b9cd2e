package unnamed;

/**
 * The state of the camera overlay's show/hide animation (0: none running).
 */
public final class AnimationTracker {
    private static volatile int state;

    private AnimationTracker() {
    }

    public static void setState(int newState) {
        state = newState;
    }
}
