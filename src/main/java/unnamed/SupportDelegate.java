/*
 * Tracks one fragment's transition animations and visibility for its SupportFragmentHost. onAttach
 * must run before onCreate or getFragmentAnimator, since both read the activity's FragmentHost for
 * the default animator. onCreate builds the FragmentAnimationHelper that onCreateAnimation and
 * getAnimationDelay read. An open-enter animation sets animating, and onActivityCreated posts a
 * main-thread callback that clears it after the enter duration and calls the host's
 * onEnterAnimationEnd. onResume, onHiddenChanged and setUserVisibleHint recompute visibility,
 * which calls onLazyInit the first time it turns true after each view creation.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * The fragment side of {@link FragmentationDelegate}: keeps the fragment's animator (the
 * activity's unless the fragment sets its own), hands the transaction animations to the
 * FragmentManager, and tells the fragment when its enter animation ended, when it first became
 * visible (lazy init) and whether it is visible now.
 */
public class SupportDelegate {
    /**
     * Used by getAnimationDelay when the helper or its exit animation is missing.
     */
    private static final long DEFAULT_ANIMATION_DELAY = 300L;

    private final SupportFragmentHost host;
    private final Fragment fragment;
    /**
     * Runs the enter-animation-end callback; onDestroyView and onDestroy drop its pending
     * messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentActivity activity;
    private FragmentHost activityHost;

    /** Level of the fragment among nested ones (0 = a root fragment). */
    int level;
    /** True while the animator comes from the activity (FragmentationDelegate.setFragmentAnimator updates it). */
    boolean animationsEnabled = true;
    /**
     * Null until set or until first read from the activity host; getFragmentAnimator hands out
     * copies of it.
     */
    FragmentAnimator animator;
    FragmentAnimationHelper animationHelper;

    /**
     * Set when this fragment gets the open-enter animation; cleared by the callback posted in
     * onActivityCreated.
     */
    private boolean animating;
    private boolean visible;
    private boolean lazyInitDone;
    /**
     * Starts true, so a fragment never given a hint can still count as visible.
     */
    private boolean userVisibleHint = true;

    /**
     * The host must itself be a Fragment; the cast copy is used for lifecycle queries such as
     * isResumed and isHidden.
     */
    public SupportDelegate(SupportFragmentHost host) {
        if (!(host instanceof Fragment)) {
            throw new RuntimeException("Must extends Fragment");
        }
        this.host = host;
        this.fragment = (Fragment) host;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Whether the fragment is visible to the user now. */
    public boolean isLocked() {
        return visible;
    }

    /**
     * Throws before onAttach; otherwise it fills in the activity's animator on first use and hands
     * out a copy rather than the held instance.
     */
    public FragmentAnimator getFragmentAnimator() {
        if (activityHost == null) {
            throw new RuntimeException("Fragment has not been attached to Activity!");
        }
        if (animator == null) {
            animator = activityHost.getCustomAnimator();
        }
        return animator.copy();
    }

    /**
     * Clearing animationsEnabled marks the animator as the fragment's own; if onCreate already
     * built the helper, the helper is switched too.
     */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        animator = fragmentAnimator;
        animationsEnabled = false;
        if (animationHelper != null) {
            animationHelper.setAnimator(fragmentAnimator);
        }
    }

    /**
     * For example, a 400 ms exit animation gives 400; before onCreate, or with no exit animation,
     * it gives 300.
     */
    public long getAnimationDelay() {
        if (animationHelper != null && animationHelper.exitAnimation != null) {
            return animationHelper.exitAnimation.getDuration();
        }
        return DEFAULT_ANIMATION_DELAY;
    }

    /**
     * The activity must implement FragmentHost, and the second cast also requires it to be a
     * FragmentActivity.
     */
    public void onAttach(Activity activity) {
        if (!(activity instanceof FragmentHost)) {
            throw new RuntimeException(activity.getClass().getSimpleName() + " must impl FragmentHost!");
        }
        this.activityHost = (FragmentHost) activity;
        this.activity = (FragmentActivity) activity;
    }

    /**
     * An animator set before onCreate is kept as the fragment's own; otherwise the activity's is
     * used. The level saved by onSaveInstanceState is restored under the same key, and the current
     * level is kept when the key is absent.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (animator == null) {
            animator = activityHost.getCustomAnimator();
            animationsEnabled = true;
        }
        animationHelper = new FragmentAnimationHelper(activity.getApplicationContext(), animator);
        if (savedInstanceState != null) {
            level = savedInstanceState.getInt("fragmentation_level", level);
        }
    }

    /**
     * On OPEN, the entering fragment gets the enter animation and is marked animating, while the
     * leaving one gets popExit. On CLOSE, the entering fragment gets popEnter and the leaving one
     * gets exit. For other transits, only an exiting fragment gets the helper's visibility
     * animation.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (animationHelper == null) {
            return null;
        }
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                animating = true;
                return animationHelper.enterAnimation;
            }
            return animationHelper.popExitAnimation;
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter ? animationHelper.popEnterAnimation : animationHelper.exitAnimation;
        }
        if (!enter) {
            return animationHelper.createVisibilityAnimation(fragment);
        }
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // The delay is nonzero only if the enter animation started, e.g. 300 ms gives a callback
        // 300 ms later; otherwise it runs on the next main-loop turn.
        long delay = animating && animationHelper != null && animationHelper.enterAnimation != null
                ? animationHelper.enterAnimation.getDuration() : 0L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                // Skips the host callback if the fragment was removed while waiting.
                if (fragment.isAdded()) {
                    host.onEnterAnimationEnd();
                }
            }
        }, delay);
        if (savedInstanceState != null) {
            host.onRestoreState(savedInstanceState);
        }
    }

    public void onEnterAnimationEnd() {
    }

    public void onLazyInit() {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onSaveState(Bundle outState) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onResume() {
        updateVisible();
    }

    public void onPause() {
        // Cleared directly, with no lazy-init check.
        visible = false;
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        updateVisible();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("fragmentation_level", level);
        host.onSaveState(outState);
    }

    /**
     * Resetting lazyInitDone makes the next view get onLazyInit again; removing callbacks cancels
     * a pending enter-end notification.
     */
    public void onDestroyView() {
        visible = false;
        lazyInitDone = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private void updateVisible() {
        // Visible needs resumed, not hidden and a true hint; a direct parent that is hidden or has
        // a false hint forces false, e.g. a resumed child of a hidden parent stays invisible and
        // gets no lazy init.
        boolean now = fragment.isResumed() && !fragment.isHidden() && userVisibleHint;
        Fragment parent = fragment.getParentFragment();
        if (parent != null && (parent.isHidden() || !parent.getUserVisibleHint())) {
            now = false;
        }
        visible = now;
        if (now && !lazyInitDone) {
            lazyInitDone = true;
            host.onLazyInit();
        }
    }
}
