package host;

import android.app.PendingIntent;
import android.service.quicksettings.TileService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTileService;

/**
 * Stand-in for the host (Robolectric), not app code: the system UI that hosts a quick-settings tile.
 * On Android 14 and later a tile opens an activity by handing the system a PendingIntent, which
 * Robolectric's tile shadow leaves to a service it doesn't have (a NullPointerException). Here the
 * pending intent is sent, as the system's tile host sends it; the rest is Robolectric's tile shadow.
 */
@Implements(TileService.class)
public class ShadowTileHost extends ShadowTileService {

    @Implementation(minSdk = 34)
    protected void startActivityAndCollapse(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
