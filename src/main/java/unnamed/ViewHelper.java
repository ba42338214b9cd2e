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
}
