/*
 * Drives fragment navigation for a FragmentActivity host. It loads, pops and back-navigates
 * fragments through a lazily created SwipeBackLayout and its action dispatcher, and keeps the
 * animator that is pushed to active fragments. onCreate must run before loading, popping or back
 * handling, since it creates the SwipeBackLayout and reads the host's animator. The
 * FragmentDebugMenu is started in onCreate with the Settings2 level and stopped in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentationMagician;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class FragmentationDelegate {
    private SwipeBackLayout swipeBackLayout;
    private FragmentHost supportHost;
    private FragmentActivity fragmentActivity;
    private FragmentDebugMenu stateHelper;
    private FragmentAnimator animator;
    boolean animationsEnabled = false;
    boolean allowStateSaving = true;
    private int requestCode = 0;

    /**
     * The host must itself be a FragmentActivity; any other host throws at construction.
     */
    public FragmentationDelegate(FragmentHost host) {
        if (host instanceof FragmentActivity) {
            this.supportHost = host;
            this.fragmentActivity = (FragmentActivity) host;
            this.stateHelper = new FragmentDebugMenu(this.fragmentActivity);
        } else {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
    }

    private FragmentManager getFragmentManager() {
        return this.fragmentActivity.getSupportFragmentManager();
    }

    /**
     * Ignores the event and reports it consumed exactly while allowStateSaving is false.
     */
    public boolean isEventConsumed(MotionEvent event) {
        return this.allowStateSaving ^ true;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public FragmentAnimator getFragmentAnimator() {
        return this.animator.copy();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (this.swipeBackLayout == null) {
            this.swipeBackLayout = new SwipeBackLayout(this.supportHost);
        }

        return this.swipeBackLayout;
    }

    public void loadRootFragment(int containerId, SupportFragmentHost fragment) {
        this.loadFragment(containerId, fragment, true, false);
    }

    public void loadFragment(int containerId, SupportFragmentHost fragment, boolean addToBackStack, boolean allowAnimation) {
        this.swipeBackLayout.loadFragment(this.getFragmentManager(), containerId, fragment, addToBackStack, allowAnimation);
    }

    /**
     * Queues the back handling on the dispatcher instead of running it now. When it runs, it sets
     * allowStateSaving back to true and offers the press to the topmost support fragment. It calls
     * the host's onLazyInitView only when no fragment handled the press.
     */
    public void onBackPressedDelegate() {
        this.swipeBackLayout.dispatcher.submit(new QueuedAction(3) {
            @Override
            public void run() {
                if (!allowStateSaving) {
                    allowStateSaving = true;
                }
                SupportFragmentHost topFragment = FragmentFinder.findTopFragment(getFragmentManager());
                if (swipeBackLayout.dispatchBackPress(topFragment)) {
                    return;
                }
                supportHost.onLazyInitView();
            }
        });
    }

    /**
     * With two or more back-stack entries the top one is popped; with one or none the activity is
     * finished.
     */
    public void onBackPressed() {
        if (this.getFragmentManager().getBackStackEntryCount() > 1) {
            this.popFragment();
        } else {
            PermissionUtils.finish(this.fragmentActivity);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        this.swipeBackLayout = this.getSwipeBackLayout();
        this.animator = this.supportHost.getAnimator();
        this.stateHelper.startShakeDetection(Settings2.getInstance().getLevel());
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public void onDestroy() {
        this.stateHelper.stopShakeDetection();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        this.stateHelper.showFloatingButton(Settings2.getInstance().getLevel());
    }

    public void popFragment() {
        this.swipeBackLayout.popFragment(this.getFragmentManager());
    }

    /**
     * Stores the new animator and gives every active support fragment whose delegate has
     * animations enabled its own copy. It also updates that fragment's animation helper when it
     * has one.
     */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.animator = fragmentAnimator;
        for (Fragment fragment : FragmentationMagician.getActiveFragments(this.getFragmentManager())) {
            if (fragment instanceof SupportFragmentHost) {
                SupportDelegate delegate = ((SupportFragmentHost) fragment).getSupportDelegate();
                if (delegate.animationsEnabled) {
                    FragmentAnimator copy = delegate.animator = fragmentAnimator.copy();
                    if (delegate.animationHelper != null) {
                        delegate.animationHelper.setAnimator(copy);
                    }
                }
            }
        }
    }
}
