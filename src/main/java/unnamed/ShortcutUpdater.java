/*
 * Asks the system to rebind the screenshot quick settings tile so it reads its state again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.milelia.screenrecorder.home.service.tileservices.ScreenshotQuickSettingsService;

/**
 * Has the screenshot tile read the recording state again.
 */
public final class ShortcutUpdater {
    private ShortcutUpdater() {
    }

    public static void update(Context context) {
        // requestListeningState exists only from API 24; on older versions nothing happens.
        if (Build.VERSION.SDK_INT >= 24) {
            TileService.requestListeningState(context, new ComponentName(context, ScreenshotQuickSettingsService.class));
        }
    }
}
