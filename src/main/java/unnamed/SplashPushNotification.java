package unnamed;

import android.content.Context;

/** Analytics event: the user opened the app from a reminder notification (see NotificationActivity). */
public final class SplashPushNotification {
    private SplashPushNotification() {
    }

    public static void onOpened(Context context) {
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }
}
