package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Offers a back press to visible fragments implementing BackPressable, stopping at the first that
 * consumes it.
 */
public class BackPressHandler {

    /**
     * If any child fragment can handle the back press, it does so.
     *
     * @return true if the back press has been handled
     */
    public static boolean handleBackPressedInChildFragments(Fragment fragment) {
        // Only the fragment's direct children are asked, not the fragment itself.
        return handleBackPressedInFragments(fragment.getChildFragmentManager());
    }

    /**
     * If any fragment belonging to the activity can handle the back press, it does so.
     *
     * @return true if the back press has been handled
     */
    public static boolean handleBackPressedInActivity(FragmentActivity activity) {
        return handleBackPressedInFragments(activity.getSupportFragmentManager());
    }

    public static boolean handle(FragmentActivity activity) {
        return handleBackPressedInActivity(activity);
    }


    public static boolean handleBackPressedInFragments(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return false;
        }

        // The last added fragment gets the first chance.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (handleBackPressedInFragment(fragments.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean handleBackPressedInPager(ViewPager pager) {
        if (pager == null) {
            return false;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return false;
        }
        int pos = pager.getCurrentItem();
        Fragment fragment = null;
        // Only these two adapter kinds yield a fragment for the current item; with any other
        // adapter the fragment stays null and the press is not handled.
        if (adapter instanceof FragmentProvidingAdapter) {
            fragment = ((FragmentProvidingAdapter) adapter).getFragment(pos);
        } else if (adapter instanceof FragmentPagerAdapter) {
            fragment = ((FragmentPagerAdapter) adapter).getItem(pos);
        }
        return handleBackPressedInFragment(fragment);
    }

    public static boolean handleBackPressedInFragment(Fragment fragment) {
        // Only a fragment that is visible, has its user-visible hint set and implements
        // BackPressable is asked; its own children are not.
        if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint() &&
                (fragment instanceof BackPressable)) {
            if (((BackPressable) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
