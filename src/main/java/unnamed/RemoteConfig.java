package unnamed;

/** Remote switches of the app. There is no remote configuration here: every switch is off. */
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the editor's pro tools are open to everyone (they are not). */
    public boolean isEditUnlockEnabled() {
        return false;
    }

    /** Whether a feature of the app is switched on (all are, without a remote configuration). */
    public boolean isFeatureEnabled(String name) {
        return true;
    }

    /** Whether the pro stickers and texts are open to everyone (they are not). */
    public boolean isItemUnlockEnabled() {
        return false;
    }
}
