package unnamed;

import android.content.Context;

/** Whether the editor was opened from the recording notification. */
public final class NotificationState {
    private static boolean launchedFromNotification;

    private NotificationState() {
    }

    public static void setLaunchedFromNotification(boolean value) {
        launchedFromNotification = value;
    }

    public static boolean isLaunchedFromNotification(Context context) {
        return launchedFromNotification;
    }
}
