package unnamed;

import android.view.View;
import android.widget.ImageView;

/** Sets an icon on an image view (a no-op for a missing view). */
public final class IconLoader {
    private IconLoader() {
    }

    public static void load(View view, int drawableRes) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableRes);
        }
    }
}
