package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Runs the fragment transactions of a {@link FragmentationDelegate}: loads fragments into a
 * container (tagged and put on the back stack under their class name) and pops them, through the
 * AndroidX FragmentManager. Back presses are queued on {@link #dispatcher}.
 */
public class SwipeBackLayout {
    private final FragmentHost host;
    final TaskDispatcher dispatcher;

    public SwipeBackLayout(FragmentHost host) {
        this.host = host;
        this.dispatcher = new TaskDispatcher(new Handler(Looper.getMainLooper()));
    }

    public void loadFragment(FragmentManager fragmentManager, int containerId, SupportFragmentHost fragment,
                             boolean addToBackStack, boolean allowAnimation) {
        Fragment target = (Fragment) fragment;
        String tag = target.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (allowAnimation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
        transaction.add(containerId, target, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Offers the back press to the top fragment; true when it took it. */
    public boolean dispatchBackPress(SupportFragmentHost topFragment) {
        if (topFragment == null) {
            return false;
        }
        return topFragment.isAnimating();
    }

    public void popFragment(FragmentManager fragmentManager) {
        if (fragmentManager.isStateSaved()) {
            return;
        }
        fragmentManager.popBackStack();
    }
}
