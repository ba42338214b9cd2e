/*
 * Sets an ImageView's image tint through ImageViewCompat, which also covers platform versions
 * without ImageView's own tint support.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/** Tints image views. */
public final class TintUtils {
    private TintUtils() {
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        // A null view is skipped rather than failing.
        if (view != null) {
            ImageViewCompat.setImageTintList(view, tint);
        }
    }
}
