package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.home.service.RecordService;

/**
 * Starts what the trigger mode asks for once a recording is running: the screenshot trigger.
 */
public class ModeStarter {
    private static final ModeStarter instance = new ModeStarter();

    public static ModeStarter getInstance() {
        return instance;
    }

    public void start(Context context, TriggerMode mode) {
        if (mode == TriggerMode.RECORD || mode == TriggerMode.RECORD_ALT) {
            CaptureTrigger.Companion.getInstance().start();
        }
    }
}
