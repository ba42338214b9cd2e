/*
 * Wraps a platform PointerIcon behind a version check. getSystemIcon loads the system icon on API
 * 24 and later and wraps null below that. getPointerIcon may therefore return null, and callers
 * must cast the returned Object themselves.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconCompat {
    private final PointerIcon icon;

    /**
     * Keeps the PointerIcon calls in a nested class; getSystemIcon reaches it only after the
     * SDK_INT check.
     */
    static class Api24Impl {
        static PointerIcon create(Bitmap bitmap, float f, float f2) {
            return PointerIcon.create(bitmap, f, f2);
        }

        static PointerIcon getSystemIcon(Context context, int i) {
            return PointerIcon.getSystemIcon(context, i);
        }

        static PointerIcon load(Resources resources, int i) {
            return PointerIcon.load(resources, i);
        }
    }

    private PointerIconCompat(PointerIcon pointerIcon) {
        this.icon = pointerIcon;
    }

    public static PointerIconCompat getSystemIcon(Context context, int i) {
        if (Build.VERSION.SDK_INT >= 24) {
            return new PointerIconCompat(Api24Impl.getSystemIcon(context, i));
        }
        return new PointerIconCompat(null);
    }

    public Object getPointerIcon() {
        return this.icon;
    }
}
