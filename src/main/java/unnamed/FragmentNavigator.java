/*
 * Creates fragments by class name through the activity's FragmentFactory. It either returns a
 * dialog fragment for the caller to show or adds a fragment to a container. The class name is used
 * as both the tag and the back-stack name, which is how FragmentUtils finds it later. It is also
 * why showFragment does nothing while a fragment of that type is shown.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/** Shows the editor's fragments and dialog fragments, as FragmentInfo events describe them. */
public final class FragmentNavigator {
    private FragmentNavigator() {
    }

    public static int getBackStackCount(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    public static DialogFragment createDialog(FragmentActivity activity, Class<?> type, Bundle arguments,
            Fragment target) {
        // The cast below throws ClassCastException when the type is not a DialogFragment. The
        // target is set with request code 0.
        Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), type.getName());
        fragment.setArguments(arguments);
        if (target != null) {
            fragment.setTargetFragment(target, 0);
        }
        return (DialogFragment) fragment;
    }

    public static void showFragment(FragmentActivity activity, Class<?> type, int enterAnim, int exitAnim,
            int containerId, Bundle arguments, boolean visible, boolean addToStack) {
        // Only one fragment of a type at a time: while one is added and not being removed, the
        // call returns.
        if (FragmentUtils.isShown(activity, type)) {
            return;
        }
        try {
            Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(activity.getClassLoader(), type.getName());
            fragment.setArguments(arguments);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // With both set to 0, no custom animations are used. The same pair is used when the
            // fragment is popped.
            if (enterAnim != 0 || exitAnim != 0) {
                transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
            }
            transaction.add(containerId, fragment, type.getName());
            if (!visible) {
                // A hidden fragment is still added, so isShown reports it and another call will
                // not add a second one.
                transaction.hide(fragment);
            }
            if (addToStack) {
                // The entry lets Back pop the fragment, and FragmentUtils.isLocked counts it.
                transaction.addToBackStack(type.getName());
            }
            // The commit runs later, so the fragment is found only after the pending transaction
            // has run.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure, such as a class that cannot be instantiated, is printed and swallowed,
            // and nothing is added.
            e.printStackTrace();
        }
    }
}
