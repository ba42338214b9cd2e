package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Places a panel built in code at the bottom of the editor's fragment container. */
final class FrameLayoutHelper {
    private FrameLayoutHelper() {
    }

    static void bottom(View panel) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        panel.setLayoutParams(params);
    }
}
