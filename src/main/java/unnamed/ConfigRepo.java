package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The recording limits from the settings: the longest a recording may run.
 */
public class ConfigRepo {
    public static final AtomicReference<ConfigRepo> instance = new AtomicReference<>(new ConfigRepo());

    public long getMaxSeconds() {
        return Math.max(0, RecorderSettings.getInstance().getMaxDuration());
    }
}
