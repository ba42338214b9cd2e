/*
 * Shows toasts from any thread. Resource-id overloads resolve the string first, with the held
 * application context or a view's context. Every path ends in showOn, which shows the toast at
 * once on the main thread or posts it to a main-looper Handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/** Short messages to the user, shown with the application context from any thread. */
public class ToastUtil {
    /**
     * Bound to the main looper when the class loads; background callers post their toast through
     * it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    /**
     * With no application context held yet, the message is silently dropped.
     */
    public static void show(int resId) {
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(CharSequence text) {
        showOn(AppContextHolder.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    /**
     * Same path as show(int) but with Toast.LENGTH_LONG.
     */
    public static void showMessage(int resId) {
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            showOn(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    /**
     * Both the string lookup and the toast use the view's context, so the view must not be null.
     */
    public static void showOn(View view, int resId) {
        showOn(view.getContext(), view.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showTextOn(View view, CharSequence text) {
        showOn(view.getContext(), text, Toast.LENGTH_SHORT);
    }

    static void showOn(final Context context, final CharSequence text, final int duration) {
        // A null context or text drops the toast quietly instead of throwing.
        if (context == null || text == null) {
            return;
        }
        // Toasts are made on the main thread: called there it shows now; from any other thread the
        // same work is posted to MAIN and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context is used so the toast keeps no reference to a passed
            // Activity.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, duration).show();
                }
            });
        }
    }
}
