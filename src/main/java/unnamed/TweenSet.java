/*
 * Collects tweens, pushes a shared duration, interpolator and listener onto each, and starts them
 * together in applySettings, after which the append and setter calls are ignored. An inner
 * callback turns the tweens' events into one start and one finish for the set's listener. start,
 * despite its name, cancels every tween of a started set and clears the started flag.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

// Set of animations that are started together
public class TweenSet {
    /**
     * Tweens in the order added; playAfter adds to it even after the set has started.
     */
    final ArrayList<Tween> animators = new ArrayList<Tween>();

    /**
     * -1 means no shared duration, since applySettings only applies values of zero or more.
     */
    private long duration = -1;
    private Interpolator interpolator;

    ViewCallback listener;
    private boolean started;

    /**
     * Attached to the tweens only when a listener is set at applySettings, so its counts move only
     * then.
     */
    private final AnimatorCallback adapterListener = new AnimatorCallback() {
        private boolean notified = false;
        private int finishedCount = 0;

        @Override
        public void onAnimationEnd(View target) {
            finishedCount++;
            // With three tweens the third onAnimationEnd reports the set as hidden, then the
            // counters reset and the started flag clears so the set can run again.
            if (finishedCount == animators.size()) {
                if (listener != null) {
                    listener.onViewHidden(null);
                }
                reset();
            }
        }

        @Override
        public void onAnimationStart(View target) {
            // Only the first tween start of a run reaches the listener; later starts return here
            // until reset.
            if (notified)
                return;
            notified = true;
            if (listener != null) {
                listener.onViewUpdated(null);
            }
        }

        void reset() {
            finishedCount = 0;
            notified = false;
            clearStarted();
        }
    };

    public void start() {
        // Does nothing unless applySettings has run.
        if (!started)
            return;
        for (Tween a : animators) {
            a.cancel();
        }
        started = false;
    }

    void clearStarted() {
        this.started = false;
    }

    public TweenSet append(Tween a) {
        if (!started) {
            animators.add(a);
        }
        return this;
    }

    public TweenSet playAfter(Tween a1, Tween a2) {
        animators.add(a1);
        // a2 is delayed by a1's total duration as read at this call, so when both start together
        // a2 begins as a1 ends.
        a2.setStartDelay(a1.getTotalDuration());
        animators.add(a2);
        return this;
    }

    public TweenSet setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    public TweenSet setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    public TweenSet setListener(ViewCallback listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    /**
     * A second call is ignored until the set finishes or is cancelled; each tween is configured
     * and started in list order.
     */
    public void applySettings() {
        if (started) {
            return;
        }
        for (Tween a : animators) {
            if (duration >= 0) {
                a.setDuration(duration);
            }
            if (interpolator != null) {
                a.setInterpolator(interpolator);
            }
            if (listener != null) {
                a.setListener(adapterListener);
            }
            a.start();
        }
        started = true;
    }
}
