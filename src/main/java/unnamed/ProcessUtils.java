/*
 * Asks ActivityManager for the running app processes and returns that list, or an empty list when
 * the service or the list is missing.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/** Running processes (only this app's own are visible to it). */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        // Callers never get null, so they can iterate the result directly.
        return list != null ? list : Collections.<ActivityManager.RunningAppProcessInfo>emptyList();
    }
}
