package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public interface ListenerRegistry {

    void addListener(String sessionId, AnalyticsListener listener);

    void removeListener(String sessionId);

    /** Registers the listener the analytics side reports to, under the default session. */
    static void register(AnalyticsListener listener) {
        Default.INSTANCE.addListener("", listener);
    }

    /** The app's registry of analytics listeners, by session. */
    final class Default implements ListenerRegistry {
        static final Default INSTANCE = new Default();
        private final Map<String, AnalyticsListener> listeners = new LinkedHashMap<>();

        @Override
        public synchronized void addListener(String sessionId, AnalyticsListener listener) {
            listeners.put(sessionId, listener);
        }

        @Override
        public synchronized void removeListener(String sessionId) {
            listeners.remove(sessionId);
        }
    }
}
