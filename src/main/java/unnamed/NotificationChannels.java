/*
 * Builds a NotificationChannel from the given id, name and importance; callers must check for
 * Android O or newer themselves.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

/** Notification channels of the app's services. */
public class NotificationChannels {

    /**
     * TargetApi only silences lint; it adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
