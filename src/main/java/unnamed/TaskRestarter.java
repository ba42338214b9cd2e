package unnamed;

import android.content.Context;
import android.content.Intent;

import com.milelia.screenrecorder.ijkplayer.service.VideoProcessService;

/**
 * Starts the export service again when an export was cut off and not finished, the way the service
 * itself resumes one ({@code RecordingService}: pending flag set, end not reached).
 */
public class TaskRestarter {

    private static final String TAG = StringDecoder2.decode("", "");

    public void restart(Context context) {
        if (SettingsStore.getFlagQ(context) && !PrefsHelper.isIntroSeen(context)) {
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
            try {
                context.startService(new Intent(context, VideoProcessService.class));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
