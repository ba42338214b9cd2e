/*
 * Static accessor returning the quick settings Tile of the given tile service.
 */
package unnamed;

import android.service.quicksettings.Tile;

import com.milelia.screenrecorder.home.service.tileservices.RecordQuickSettingService;

public final class QsTileHelper {

    public static Tile getTile(RecordQuickSettingService service){
        return service.getQsTile();
    }
}
