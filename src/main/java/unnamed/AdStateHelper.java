package unnamed;

/**
 * The editor's full-screen ad state: whether an ad was asked for since the last reset. BasePresenter
 * resets it each time it prepares a new full-screen ad; nothing else in the app reads it.
 */
public final class AdStateHelper {
    private static final AdStateHelper INSTANCE = new AdStateHelper();
    private boolean requested;

    private AdStateHelper() {
    }

    public static AdStateHelper getInstance() {
        return INSTANCE;
    }

    public void reset() {
        requested = false;
    }
}
