/*
 * Starts a PendingIntent's activity from a quick settings tile and collapses the panel.
 */
package unnamed;

import android.app.PendingIntent;
import android.service.quicksettings.TileService;

public final class QuickSettingsLauncher {
    public static void launchActivity(TileService service, PendingIntent pendingActivity) {
        service.startActivityAndCollapse(pendingActivity);
    }
}
