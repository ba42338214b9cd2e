package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The editors' fragment stack: fragments are added under their class name (tag and back stack
 * entry), counted, found and popped by it. Also opens the app's settings page and other screens.
 */
public class ActivityCounter {
    private ActivityCounter() {
    }

    public static Fragment findFragment(FragmentActivity activity, Class<?> clazz) {
        if (activity == null) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    public static int getCount(FragmentActivity activity) {
        return activity == null ? 0 : activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    public static int count(FragmentActivity activity) {
        return getCount(activity);
    }

    /** Shows the fragment of the given class in the fragment container, on the back stack. */
    public static void openFragment(FragmentActivity activity, Class<?> target, Bundle args, boolean keepState) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = target.getName();
        if (keepState && fm.findFragmentByTag(tag) != null) {
            return;
        }
        Fragment fragment = fm.getFragmentFactory().instantiate(activity.getClassLoader(), tag);
        fragment.setArguments(args);
        fm.beginTransaction()
                .add(ViewIds.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Pops the top fragment. */
    public static void popFragment(FragmentActivity activity) {
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    public static void popFragment(FragmentActivity activity, Class<?> clazz) {
        removeFragment(activity, clazz);
    }

    public static void pop(FragmentActivity activity, Class<?> clazz) {
        removeFragment(activity, clazz);
    }

    public static void markClosed(FragmentActivity activity, Class<?> clazz) {
        removeFragment(activity, clazz);
    }

    /** Removes the fragment of the given class (and those above it on the back stack). */
    public static void removeFragment(FragmentActivity activity, Class<?> clazz) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = clazz.getName();
        androidx.fragment.app.Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** Notes that the fragment of the given class started loading; nothing is kept. */
    public static void track(FragmentActivity activity, Class<?> clazz) {
    }

    /** Shows the storage-permission dialog and hands it back. */
    public static ConfirmDialogFragment2 showPermissionDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ConfirmDialogFragment2 dialog = new ConfirmDialogFragment2();
        dialog.show(activity.getSupportFragmentManager(), ConfirmDialogFragment2.class.getName());
        return dialog;
    }

    /** Closes the fragment of this class (its callers, BaseMvpFragment.startActivityFor, pass the panel's own class); an activity class is started. */
    public static void start(FragmentActivity activity, Class<?> clazz) {
        if (activity != null && androidx.fragment.app.Fragment.class.isAssignableFrom(clazz)) {
            removeFragment(activity, clazz);
        } else if (activity != null) {
            activity.startActivity(new Intent(activity, clazz));
        }
    }

    public static void openAppSettings(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void openPermissionSettings(FragmentActivity activity) {
        openAppSettings(activity);
    }
}
