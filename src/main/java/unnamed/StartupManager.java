package unnamed;

/** The first-run state: whether the page offered after the first guide has been shown. */
public final class StartupManager {
    private static final StartupManager instance = new StartupManager();
    private final State state = new State();

    public static StartupManager getInstance() {
        return instance;
    }

    public State getState() {
        return state;
    }

    public static final class State {
        private static final String DONE_KEY = "first_run_offer_shown";

        public boolean isDone() {
            return PrefsHelper2.getBoolean2(DONE_KEY, false);
        }
    }
}
