package unnamed;

import android.os.Build;
import android.view.WindowManager;

/** Lets a window draw into the display cutout (1: short edges), where the system supports it. */
public final class CutoutCompat {
    private CutoutCompat() {
    }

    public static void setLayoutInCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
