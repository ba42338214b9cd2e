package unnamed;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus, as the editor screen reaches it. */
public final class EventCenter {
    private EventCenter() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
