/*
 * Casts an untyped object to a MediaRouter2 route callback; a wrong type throws
 * ClassCastException.
 */
package unnamed;

import android.media.MediaRouter2.RouteCallback;

public final class MediaRouteCompat {
    public static RouteCallback toRouteCallback(Object callback) {
        return (RouteCallback) callback;
    }
}
