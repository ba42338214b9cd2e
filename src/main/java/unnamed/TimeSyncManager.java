package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the editor's parts: the screen that shows the timeline registers itself and says how a
 * time is brought to the timeline's current position (TimeAdjuster).
 */
public class TimeSyncManager {
    private static final TimeSyncManager INSTANCE = new TimeSyncManager();

    /** Brings a time (µs) to the timeline's current position. */
    public interface TimeAdjuster {
        Long adjust(Long time);
    }

    private final List<Object> hosts = new ArrayList<>();
    private TimeAdjuster timeAdjuster;

    public static TimeSyncManager getInstance() {
        return INSTANCE;
    }

    public void setTimeAdjuster(TimeAdjuster adjuster) {
        this.timeAdjuster = adjuster;
    }

    public void register(Object host) {
        if (host != null && !hosts.contains(host)) {
            hosts.add(host);
        }
    }

    public void unregister(Object host) {
        hosts.remove(host);
    }
}
