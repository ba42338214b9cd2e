/*
 * Static helpers that set a click listener or visibility on a view found by id, skipping ids not
 * found.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class ViewUtils3 {

    public static void setClickListenerById(Activity activity, int id, View.OnClickListener listener) {
        View v = activity.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Hidden means GONE; visibility is set only when it differs.
     */
    public static void setVisibleById(Activity activity, int id, boolean visible) {
        View v = activity.findViewById(id);
        int visibility = visible ? View.VISIBLE : View.GONE;
        if(v == null) {
            return;
        }
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }

    }
}
