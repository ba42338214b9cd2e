/*
 * Identifies a window by a view's WindowId, so two tokens are equal and hash alike exactly when
 * their window ids are equal.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

class WindowToken implements WindowIdentity {

    private final WindowId windowId;

    WindowToken(View view) {
        windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WindowToken && ((WindowToken) obj).windowId.equals(windowId);
    }

    @Override
    public int hashCode() {
        return windowId.hashCode();
    }
}
