/*
 * Answers questions about fragments of a class in a FragmentActivity's support manager, all
 * through find. find first looks up the tag equal to the class name, as FragmentNavigator sets it.
 * Failing that, it takes the first fragment in the manager's list that is an instance of the
 * class, subclasses included. Any other activity, or a null type, gives null or false.
 * isFragmentShowing and isFragmentShown equal isShown, isAdded equals isFragmentAdded, and
 * hasFragment, contains and hasActivityOf all mean find returned a fragment.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Whether a fragment of a class is added to an activity (by the tag its class name gives). */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static Fragment find(Activity activity, Class<?> type) {
        if (!(activity instanceof FragmentActivity) || type == null) {
            return null;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The tag lookup finds fragments added by FragmentNavigator.
        Fragment fragment = manager.findFragmentByTag(type.getName());
        if (fragment != null) {
            return fragment;
        }
        // The fallback covers fragments added under other tags, such as pager pages, and returns
        // the first match in the manager's order.
        for (Fragment f : manager.getFragments()) {
            if (f != null && type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    public static boolean isShown(Activity activity, Class<?> type) {
        Fragment fragment = find(activity, type);
        // A fragment whose removal is under way counts as not shown, so showFragment may add a new
        // one then.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving();
    }

    public static boolean isFragmentShowing(Activity activity, Class<?> type) {
        return isShown(activity, type);
    }

    public static boolean isFragmentShown(Activity activity, Class<?> type) {
        return isShown(activity, type);
    }

    public static boolean isFragmentVisible(Activity activity, Class<?> type) {
        Fragment fragment = find(activity, type);
        // Stricter than isShown: isVisible also needs the fragment not hidden and its view
        // attached and visible, so a fragment added hidden is shown here but not visible.
        return fragment != null && fragment.isAdded() && fragment.isVisible();
    }

    public static boolean isFragmentAdded(Activity activity, Class<?> type) {
        Fragment fragment = find(activity, type);
        return fragment != null && fragment.isAdded();
    }

    public static boolean isAdded(Activity activity, Class<?> type) {
        return isFragmentAdded(activity, type);
    }

    public static boolean hasFragment(Activity activity, Class<?> type) {
        return find(activity, type) != null;
    }

    public static boolean contains(Activity activity, Class<?> type) {
        return find(activity, type) != null;
    }

    public static boolean hasActivityOf(Activity activity, Class<?> type) {
        return find(activity, type) != null;
    }

    /** Whether a panel fragment (one on the back stack) covers the screen now. */
    public static boolean isLocked(Activity activity) {
        // Any back-stack entry counts, whatever its class.
        return activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0;
    }
}
