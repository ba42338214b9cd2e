/*
 * Reads the battery charge in percent from the system battery service through the app-wide
 * context, and gives 0 when that service isn't available.
 */
package unnamed;

import android.content.Context;
import android.os.BatteryManager;

/**
 * The battery level, in percent.
 */
public final class BatteryMonitor {
    private BatteryMonitor() {
    }

    public static int getBatteryLevel() {
        BatteryManager manager = (BatteryManager) AppContext.get().getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
