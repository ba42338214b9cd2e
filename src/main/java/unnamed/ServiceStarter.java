package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service in the foreground where the system asks for it.
 */
public class ServiceStarter {

    public static boolean startForegroundCompat(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            return true;
        } catch (Exception e) {
            Logger6.e(StringDecoder2.decode("", ""), e);
            return false;
        }
    }
}
