package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Has the recordings list read its files again after a recording started.
 */
public class RecordStatsManager {
    private static final RecordStatsManager instance = new RecordStatsManager();

    public static RecordStatsManager getInstance() {
        return instance;
    }

    public void refresh() {
        EventBus.getDefault().post(new BooleanFlag());
    }
}
