/*
 * Pages are kept alive by hiding them rather than removing them. The subclass must return the same
 * fragment for a position each time, and its state survives swipes. Transactions use commitNow so
 * a new page's view exists before isViewFromObject compares it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A ViewPager adapter whose pages are fragments the subclass keeps (getFragment): each is added to
 * the pager when its page comes and hidden when it goes.
 */
public abstract class FragmentProvidingAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentProvidingAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getFragment(position);
        // Not added means add it; added but hidden means show it; already visible means nothing to
        // do. The tag is "page:" plus the container id and position, so container 7 at position 2
        // gives "page:7:2".
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(container.getId(), fragment, "page:" + container.getId() + ":" + position)
                    .commitNowAllowingStateLoss();
        } else if (fragment.isHidden()) {
            fragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded()) {
            // Hiding keeps the fragment and its view in the manager, so the next instantiateItem
            // only shows it again.
            fragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment whose view is not created yet matches no view.
        return ((Fragment) object).getView() == view;
    }
}
