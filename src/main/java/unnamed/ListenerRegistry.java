package unnamed;

public interface ListenerRegistry {

    void addListener(String sessionId, Listener listener);

    void removeListener(String sessionId);
}
