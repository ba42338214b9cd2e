package unnamed;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus, as the editor's presenter reaches it. */
public final class GlobalEventBus {
    private GlobalEventBus() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
