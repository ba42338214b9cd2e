/*
 * Starts a service while holding a partial wake lock that the started work can release by id.
 * startWakefulService stamps the intent with a new positive id, starts the service and, if it
 * started, stores a non-reference-counted lock acquired with a 60-second timeout under that id.
 * releaseWakeLock reads the id back from the intent, then releases and removes the matching lock.
 * Both methods synchronize on the shared static array.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

@Deprecated
public abstract class WakeLockBroadcastReceiver extends BroadcastReceiver {
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
    private static int nextWakeLockId = 1;

    public static boolean releaseWakeLock(Intent intent) {
        int intExtra = intent.getIntExtra("androidx.contentpager.content.wakelockid", 0);
        // Id 0 means the intent was never stamped, so false is returned. A stamped id returns true
        // even when its lock is already gone.
        if (intExtra == 0) {
            return false;
        }
        SparseArray<PowerManager.WakeLock> sparseArray = wakeLocks;
        synchronized (sparseArray) {
            PowerManager.WakeLock wakeLock = sparseArray.get(intExtra);
            if (wakeLock != null) {
                wakeLock.release();
                sparseArray.remove(intExtra);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("No active wake lock id #");
                stringBuilder.append(intExtra);
            }
            return true;
        }
    }

    public static ComponentName startWakefulService(Context context, Intent intent) {
        SparseArray<PowerManager.WakeLock> sparseArray = wakeLocks;
        synchronized (sparseArray) {
            int i = nextWakeLockId;
            nextWakeLockId = i + 1;
            // wrap around to keep ids positive
            if (nextWakeLockId <= 0) {
                nextWakeLockId = 1;
            }
            intent.putExtra("androidx.contentpager.content.wakelockid", i);
            ComponentName componentName = context.startService(intent);
            // A null result means no service was started, so no lock is taken and the id is simply
            // used up.
            if (componentName != null) {
                PowerManager powerManager = (PowerManager) context.getSystemService("power");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("androidx.core:wake:");
                stringBuilder.append(componentName.flattenToShortString());
                PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, stringBuilder.toString());
                newWakeLock.setReferenceCounted(false);
                newWakeLock.acquire(60000L);
                sparseArray.put(i, newWakeLock);
            }
            return componentName;
        }
    }
}
