package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checked before a processing service goes to the foreground: notes whether the app may show the
 * notification that the foreground service needs.
 */
public class ForegroundHelper {

    private static final String TAG = StringDecoder2.decode("", "");

    private boolean notificationsEnabled;

    public void prepare(Context context) {
        notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Logger3.debug(TAG, StringDecoder2.decode("", "") + notificationsEnabled);
    }
}
