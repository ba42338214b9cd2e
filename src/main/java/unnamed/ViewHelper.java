package unnamed;

import android.app.Activity;
import android.view.View;

public class ViewHelper {

    public static boolean shouldApply(boolean applyForce, boolean window, boolean fullScreen) {
        return applyForce || (window && !fullScreen);
    }

    public static void showViewAndDismissKeyboard(View v) {
        Activity con = (Activity)v.getContext();
        v.setVisibility(View.VISIBLE);
        if (con.getCurrentFocus() != null) {
            KeyboardHelper.hideSoftInput(con.getCurrentFocus());
        }
    }

    /** Readies the panel that stands in for the soft keyboard: it keeps its place while hidden. */
    public static void setupPanel(View panel) {
        if (panel != null && panel.getVisibility() == View.GONE) {
            panel.setVisibility(View.INVISIBLE);
        }
    }
}
