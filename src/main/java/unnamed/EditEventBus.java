package unnamed;

import org.greenrobot.eventbus.EventBus;

/** Posts the editor's events on the app's event bus. */
public final class EditEventBus {
    private EditEventBus() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
