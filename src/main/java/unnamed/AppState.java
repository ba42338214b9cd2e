package unnamed;

/** Whether this user is new and has been through the first-run guide. */
public final class AppState {
    private static final AppState INSTANCE = new AppState();
    private static final String KEY_ONBOARDING_DONE = "onboarding_completed";
    private final Onboarding onboarding = new Onboarding();

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    public Onboarding getOnboarding() {
        return onboarding;
    }

    /** No screen of the app was seen before this run of the guide. */
    public boolean isNewUser() {
        return !onboarding.isCompleted();
    }

    public static final class Onboarding {
        public boolean isCompleted() {
            return PrefsHelper2.getBoolean2(KEY_ONBOARDING_DONE, false);
        }
    }
}
