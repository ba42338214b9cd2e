package unnamed;

import android.app.Activity;
import android.view.View;

/** Shows or hides parts of an editor screen's bars by their view ids. */
public final class ToolbarLayoutHelper {
    private ToolbarLayoutHelper() {
    }

    /** A part of the top bar. */
    public static void applyTopBar(Activity activity, int viewId, boolean visible) {
        setVisible(activity, viewId, visible);
    }

    /** A part of the screen's layout. */
    public static void applyLayout(Activity activity, int viewId, boolean visible) {
        setVisible(activity, viewId, visible);
    }

    private static void setVisible(Activity activity, int viewId, boolean visible) {
        if (activity == null) {
            return;
        }
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
