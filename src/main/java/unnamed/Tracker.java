/*
 * A registry of Tracker instances, one per key, kept in a static HashMap and created on first
 * request. getInstance() uses a private sentinel key for the default instance. Each instance holds
 * only the configChanged flag.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Keeps the rate prompt's state (whether the rating config changed) per key. */
public final class Tracker {
    /**
     * A private object, so no caller-supplied key can collide with the default instance.
     */
    private static final Object DEFAULT_KEY = new Object();
    private static final Map<Object, Tracker> INSTANCES = new HashMap<>();
    private boolean configChanged;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return getInstance(DEFAULT_KEY);
    }

    /**
     * Synchronized because HashMap is not thread-safe; entries are never removed, so a key keeps
     * its Tracker for the life of the process.
     */
    public static synchronized Tracker getInstance(Object key) {
        Tracker tracker = INSTANCES.get(key);
        if (tracker == null) {
            tracker = new Tracker();
            INSTANCES.put(key, tracker);
        }
        return tracker;
    }

    public void setConfigChanged(boolean changed) {
        configChanged = changed;
    }

    public boolean isConfigChanged() {
        return configChanged;
    }

    /**
     * Only clears the flag; the instance stays registered under its key.
     */
    public void release() {
        configChanged = false;
    }
}
