package unnamed;

import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Gives a rendered native ad the layout params it is placed with in the result screens' ad holder:
 * the main style fills the holder's width, the other one keeps its own size; both centred.
 */
public final class AdViewWrapper {
    private AdViewWrapper() {
    }

    public static Pair<View, FrameLayout.LayoutParams> wrap(View adContent, boolean mainStyle) {
        int width = mainStyle ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        return new Pair<>(adContent, params);
    }
}
