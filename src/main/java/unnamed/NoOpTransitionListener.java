/*
 * Subclass this to override only the transition callbacks that are needed; every callback left
 * alone does nothing, because each method body here is empty.
 */
package unnamed;

import androidx.transition.Transition;

/**
 * No-op implementation of {@link Transition.TransitionListener}.
 */
public class NoOpTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
