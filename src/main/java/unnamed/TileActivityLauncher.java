package unnamed;

import android.content.Intent;

import android.service.quicksettings.TileService;

/**
 * Handles launching activities from Quick Settings Tile service
 */
public final class TileActivityLauncher {

    /**
     * Launches activity from quick settings tile
     * @param service Current tile service instance
     * @param targetIntent Intent to launch
     */
    public static void startActivityFromTile(TileService service, Intent targetIntent) {
        service.startActivityAndCollapse(targetIntent);
    }
}
