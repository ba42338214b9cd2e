/*
 * Locates fragments that implement SupportFragmentHost, scanning a fragment list or back stack
 * from the newest entry down. findFragment matches an exact class name, findTopFragment follows
 * the visible resumed host into each child manager, findFragmentByLevel walks back stack entries
 * by tag, and findParentFragment takes the nearest earlier host in the same manager. Each returns
 * null when nothing matches.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentFinder {

    public static <T extends SupportFragmentHost> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        return findFragmentImpl(fragmentClass, null, fm);
    }

    /**
     * With a tag the lookup is by tag alone and the class is not checked; without one the list is
     * scanned from the end, so the most recently added match wins.
     */
    static <T extends SupportFragmentHost> T findFragmentImpl(Class<T> fragmentClass, String tag, FragmentManager fm) {
        T fragment = null;
        if (tag == null) {
            List<Fragment> fragmentList = fm.getFragments();
            if (fragmentList == null) return null;

            int index = fragmentList.size() - 1;
            Fragment f;

            for (; index >= 0; index--) {
                f = fragmentList.get(index);
                // Comparing class names means only that exact class matches, not its subclasses.
                if (f instanceof SupportFragmentHost && f.getClass().getName().equals(fragmentClass.getName())) {
                    fragment = (T) f;
                    break;
                }
            }
        } else {
            fragment = (T) fm.findFragmentByTag(tag);
            if (fragment == null) {
                return null;
            }
        }
        return fragment;
    }

    public static SupportFragmentHost findTopFragment(FragmentManager fragmentManager) {
        return findTopFragmentRecursive(fragmentManager, null);
    }

    private static SupportFragmentHost findTopFragmentRecursive(FragmentManager fm, SupportFragmentHost top) {
        List<Fragment> fragmentList = fm.getFragments();
        // A null list ends the descent and returns the host found so far.
        if (fragmentList == null) return top;

        int i = fragmentList.size() - 1;
        Fragment fragment;
        for (; i >= 0; i--) {
            fragment = fragmentList.get(i);
            // Only a resumed, shown, user-visible host counts; the last such one is taken and its
            // children searched, so activity, then tab, then page fragment yields the page
            // fragment.
            if (fragment instanceof SupportFragmentHost && fragment.isResumed()
                    && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                top = (SupportFragmentHost) fragment;
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                return findTopFragmentRecursive(childFragmentManager, top);
            }
        }
        return top;
    }

    public static SupportFragmentHost findStackTopFragment(FragmentManager fragmentManager) {
        return findFragmentByLevel(fragmentManager, 0);
    }

    public static SupportFragmentHost findFragmentByLevel(FragmentManager fragmentManager, int childFragmentLevel) {
        SupportFragmentHost supportF;
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry backStackEntryAt = fragmentManager.getBackStackEntryAt(i);
            // Back stack entry names are used as fragment tags; an entry whose name matches no tag
            // gives null and is skipped.
            Fragment fragment = fragmentManager.findFragmentByTag(backStackEntryAt.getName());
            if (fragment instanceof SupportFragmentHost) {
                supportF = (SupportFragmentHost) fragment;
                // Level 0 returns the topmost host on the back stack; any other level returns the
                // topmost host whose delegate level equals it.
                if (childFragmentLevel == 0) {
                    return supportF;
                } else if (childFragmentLevel == supportF.getSupportDelegate().level) {
                    return supportF;
                }
            }
        }
        return null;
    }

    public static SupportFragmentHost findParentFragment(Fragment current) {
        FragmentManager fragmentManager = current.getFragmentManager();
        if (fragmentManager == null) return null;

        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) return null;

        // If current is not in the list, indexOf gives -1, the loop does not run and null is
        // returned.
        int index = fragmentList.indexOf(current);
        Fragment fragment;
        for (int i = index - 1; i >= 0; i--) {
            fragment = fragmentList.get(i);
            if (fragment instanceof SupportFragmentHost) {
                return (SupportFragmentHost) fragment;
            }
        }
        return null;
    }
}
