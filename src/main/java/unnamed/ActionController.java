package unnamed;

/** The recording actions that {@link ActionReceiver} hands on. */
public final class ActionController {
    private ActionController() {
    }

    public interface ActionListener {
        void onStartAction();

        void onStopAction();

        void onPauseAction();
    }
}
