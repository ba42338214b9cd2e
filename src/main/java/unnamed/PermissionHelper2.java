package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The state of the last export that the result screens report (100 saved, 101 failed, 102
 * cancelled), and the notifications the export service left behind.
 */
public class PermissionHelper2 {

    private static final String TAG = StringDecoder2.decode("", "");

    /** Ids of the export service's progress and result notifications ({@code RecordingNotifier}). */
    private static final int[] NOTIFICATION_IDS = {10001, 10002};

    public static void updateState(Context context, int newState) {
        Logger3.debug(TAG, StringDecoder2.decode("", "") + newState);
    }

    public static void clearNotifications(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        for (int id : NOTIFICATION_IDS) {
            manager.cancel(id);
        }
    }

    public static void markLaunched(Context context) {
        Logger3.debug(TAG, StringDecoder2.decode("", ""));
    }
}
