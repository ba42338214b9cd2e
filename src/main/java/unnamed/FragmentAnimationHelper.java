/*
 * Turns a FragmentAnimator's four resource ids into loaded Animation objects for a fragment's
 * enter, exit, pop-enter and pop-exit transitions. setAnimator reloads all four and is called by
 * the constructor, so the public fields are filled before any other method runs. The class also
 * offers a lazily cached no_anim animation, a cached blank Animation, and a blank animation
 * lasting as long as the exit animation for fragments that should not visibly move.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.R;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public final class FragmentAnimationHelper {
    private FragmentAnimator animator;
    public Animation exitAnimation;
    public Animation enterAnimation;
    public Animation popExitAnimation;
    public Animation popEnterAnimation;
    private Animation defaultAnimation;
    private Animation emptyAnimation;
    private Context context;

    public FragmentAnimationHelper(Context context, FragmentAnimator animator) {
        this.context = context;
        setAnimator(animator);
    }

    private Animation loadEnterAnimation() {
        // An id of 0 means the animator gives no enter animation, so the no_anim resource is
        // loaded instead; the other three loaders apply the same rule.
        if (animator.getEnter() == 0) {
            enterAnimation = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            enterAnimation = AnimationUtils.loadAnimation(context,
                    animator.getEnter());
        }
        return enterAnimation;
    }

    private Animation loadExitAnimation() {
        if (animator.getExit() == 0) {
            exitAnimation = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            exitAnimation = AnimationUtils.loadAnimation(context,
                    animator.getExit());
        }
        return exitAnimation;
    }

    private Animation loadPopEnterAnimation() {
        if (animator.getPopEnter() == 0) {
            popEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            popEnterAnimation = AnimationUtils.loadAnimation(context,
                    animator.getPopEnter());
        }
        return popEnterAnimation;
    }

    private Animation loadPopExitAnimation() {
        if (animator.getPopExit() == 0) {
            popExitAnimation = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        } else {
            popExitAnimation = AnimationUtils.loadAnimation(context,
                    animator.getPopExit());
        }
        return popExitAnimation;
    }

    public Animation createVisibilityAnimation(Fragment fragment) {
        // Matches user-visible fragments whose tag starts with android:switcher:, or fragments
        // that are not hidden while their parent is being removed.
        if ((fragment.getTag() != null && fragment.getTag().startsWith("android:switcher:")
                && fragment.getUserVisibleHint())
                || (fragment.getParentFragment() != null &&
                        fragment.getParentFragment().isRemoving() && !fragment.isHidden())
        ) {
            Animation doNothingAnim = new Animation() {
            };
            // The blank animation applies no transformation but takes the exit duration, so such a
            // fragment stays as it is for as long as the exit transition runs. Every other
            // fragment gets null.
            doNothingAnim.setDuration(exitAnimation.getDuration());
            return doNothingAnim;
        }
        return null;
    }

    public Animation getDefaultAnimation() {
        if (defaultAnimation == null) {
            defaultAnimation = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        }
        return defaultAnimation;
    }

    public Animation getEmptyAnimation() {
        if (emptyAnimation == null) {
            emptyAnimation = new Animation() {
            };
        }
        return emptyAnimation;
    }

    public void setAnimator(FragmentAnimator animator) {
        // Replaces the public animation fields with newly loaded objects, so references taken
        // earlier keep the old animations.
        this.animator = animator;
        loadEnterAnimation();
        loadExitAnimation();
        loadPopEnterAnimation();
        loadPopExitAnimation();
    }
}
