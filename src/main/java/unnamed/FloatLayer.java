/*
 * Holds one view in an overlay window that floats over other apps. Subclasses supply the view
 * through createView, and it is made on the first show and reused afterwards. The showing flag
 * keeps show and dismiss from adding or removing the view twice.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view the service keeps in its own overlay window.
 */
public abstract class FloatLayer {
    protected final Context context;
    protected final WindowManager windowManager;
    protected final WindowManager.LayoutParams params;
    private View view;
    private boolean showing;

    protected FloatLayer(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window is sized to its content and never takes focus, so key input still goes to the
        // app underneath. FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges.
        this.params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With top-start gravity, params.x and params.y are offsets from the top-left corner.
        this.params.gravity = Gravity.TOP | Gravity.START;
    }

    protected abstract View createView();

    protected View getView() {
        return view;
    }

    public void show() {
        if (showing) {
            return;
        }
        if (view == null) {
            // The view is created only once, so state that a subclass keeps in it survives dismiss
            // and show.
            view = createView();
        }
        try {
            windowManager.addView(view, params);
            showing = true;
        } catch (Exception e) {
            // When addView throws, the failure is logged and showing stays false, so a later show
            // tries again.
            AppLog.logException(e);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // The flag is cleared even when the removal threw, so the next show adds the view again.
        showing = false;
    }
}
