package unnamed;

import android.os.Build;
import android.view.WindowManager;

/** Window attribute helpers. */
public final class WindowUtils2 {
    private WindowUtils2() {
    }

    /** How the window is laid out around a display cutout (API 28+; 1 = short edges). */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
