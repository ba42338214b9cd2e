/*
 * Static view and window helpers. findActivity unwraps ContextWrapper layers to reach the hosting
 * Activity, and measureWindow reports that Activity's maximum window bounds with the display
 * density. anyViewMatches walks a view tree for the first view meeting a predicate.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.window.layout.WindowMetrics;

public final class WindowUtils {

    public static void measureWindow(Context context, SizeCallback callback) {
        Activity activity = findActivity(context);
        // With no Activity behind the context, the callback is never called.
        if (activity != null) {
            WindowMetrics windowMetrics = WindowMetricsHelper.getCalculator().computeMaximumWindowMetrics(activity);
            callback.onSizeChanged(windowMetrics.getBounds().width(), windowMetrics.getBounds().height(), context.getResources().getDisplayMetrics().density);
        }
    }

    public static boolean hasFocusedView(View view) {
        // View.hasFocus is true for every ancestor of the focused view, so when focus lies inside
        // the tree the search already succeeds at the root.
        return anyViewMatches(view, new ViewPredicate() {
            @Override
            public final boolean test(View it) {
                return WindowUtils.isFocused(it);
            }
        });
    }

    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Each wrapper layer is peeled in turn until an Activity or a non-wrapper context is
        // reached.
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private static boolean isFocused(View it) {
        return it.hasFocus();
    }

    /**
     * Depth-first pre-order: a view is tested before its children, and the walk stops at the first
     * match.
     */
    public static boolean anyViewMatches(View view, ViewPredicate predicate) {
        if (view == null) {
            return false;
        }
        if (predicate.test(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (anyViewMatches(viewGroup.getChildAt(i), predicate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface SizeCallback {
        void onSizeChanged(float width, float height, float density);
    }

    public interface ViewPredicate {
        boolean test(View view);
    }
}
