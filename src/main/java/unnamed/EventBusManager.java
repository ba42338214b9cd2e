/*
 * A lazily created singleton that forwards post, register and unregister to the default EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {

    private static EventBusManager instance;

    private EventBusManager() {
        // private constructor
    }

    public static EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void register(Object subscriber) {
        // Registration is checked first, so a repeated register or unregister of the same
        // subscriber is skipped rather than passed to EventBus.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
