package unnamed;

import android.content.Intent;

import com.milelia.screenrecorder.home.service.tileservices.ScreenshotQuickSettingsService;

/**
 * Handles launching activities from Quick Settings Tile service
 */
public final class TileActivityLauncher {

    /**
     * Launches activity from quick settings tile
     * @param service Current tile service instance
     * @param targetIntent Intent to launch
     */
    public static void startActivityFromTile(ScreenshotQuickSettingsService service, Intent targetIntent) {
        service.startActivityAndCollapse(targetIntent);
    }
}
