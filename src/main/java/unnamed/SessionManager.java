package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Values kept for the current editing session; a new session (AppController.resetApp) clears them. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final Map<String, Object> values = new HashMap<>();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        values.clear();
    }
}
