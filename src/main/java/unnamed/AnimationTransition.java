/*
 * Starts a newly built Animation on the view the callback supplies, after clearing any animation
 * already on it; the builder is called on each transition and a null view is skipped.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition<R> implements Transition2<R> {
    private final AnimationBuilder builder;

    AnimationTransition(AnimationBuilder animationBuilder) {
        this.builder = animationBuilder;
    }

    @Override // unnamed.Transition2
    public boolean transition(R r, TransitionCallback viewAdapter) {
        View view = viewAdapter.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(this.builder.build());
        }
        // Reports false whether or not an animation was started.
        return false;
    }

    interface AnimationBuilder {
        Animation build();
    }
}
