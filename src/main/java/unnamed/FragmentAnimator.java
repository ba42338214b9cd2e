/*
 * Finds the fragment of a class through FragmentUtils.find, shrinks its view with a circular
 * reveal from the farthest corner down to radius 0 at the given point, then hides the view and
 * removes the fragment. If there is no view or it is not attached, the fragment is removed at
 * once. If no fragment is found, nothing happens.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Closes a fragment laid over a screen with a circular reveal shrinking to a point, then removes it. */
public final class FragmentAnimator {
    private FragmentAnimator() {
    }

    public static void dismiss(final FragmentActivity activity, final Class<?> type, int centerX, int centerY, long duration) {
        Fragment fragment = FragmentUtils.find(activity, type);
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        // A circular reveal needs an attached view.
        if (view == null || !view.isAttachedToWindow()) {
            remove(activity, fragment);
            return;
        }
        // The start radius reaches the farthest corner. For a 1080x1920 view centred at (200,300)
        // it is hypot(880,1620), about 1843.6.
        float radius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX), Math.max(centerY, view.getHeight() - centerY));
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, radius, 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden first because the remove commit runs later, and the view would otherwise
                // show at full size again once the clip ends.
                view.setVisibility(View.INVISIBLE);
                remove(activity, fragment);
            }
        });
        animator.start();
    }

    private static void remove(FragmentActivity activity, Fragment fragment) {
        // Allowing state loss means removal after the activity saved its state does not throw.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
