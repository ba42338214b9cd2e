/*
 * A facade over ToastUtil: every method ends in ToastUtil.showOn, either directly or through
 * another overload here. The many names are aliases with identical behaviour. The duration is
 * passed through unchanged and is not checked.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Toasts for a given context; a duration of 0 is short, 1 is long (as Toast's constants). */
public class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Uses the application context that ToastUtil holds, with the short duration.
     */
    public static void show(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void show(Context context, CharSequence text) {
        ToastUtil.showOn(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        ToastUtil.showOn(context, text, duration);
    }

    /**
     * A null context is skipped before getString, which needs it; ToastUtil.showOn would also
     * reject it.
     */
    public static void show(Context context, int resId, int duration) {
        if (context != null) {
            ToastUtil.showOn(context, context.getString(resId), duration);
        }
    }

    /**
     * showWithDuration, showText and showToastMessage all behave exactly like show(Context,
     * CharSequence, int).
     */
    public static void showWithDuration(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToastMessage(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    /**
     * showToast, showRes and showResource all behave exactly like show(Context, int, int).
     */
    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showResource(Context context, int resId, int duration) {
        show(context, resId, duration);
    }
}
