package unnamed;

/** When the main screen's session state is due to be reset (now plus the configured duration). */
public final class SessionTimer {
    private static final SessionTimer instance = new SessionTimer();
    private static final String RESET_AT_KEY = "session_reset_at";

    public static SessionTimer instance() {
        return instance;
    }

    public void scheduleReset(long durationMillis) {
        PrefsHelper2.putLong2(RESET_AT_KEY, System.currentTimeMillis() + durationMillis);
    }
}
