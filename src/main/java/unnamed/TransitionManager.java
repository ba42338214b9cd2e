/*
 * Runs animated transitions on a scene root for changes made before its next draw. beginTransition
 * marks the root as pending, pauses transitions already running there and captures start values on
 * a clone of the transition. It then registers a listener on the root. On the next pre-draw, the
 * listener captures end values, resumes the paused transitions and plays the new one. Running
 * transitions are tracked per thread in a weakly held map. pendingScenes is one static list shared
 * by all threads.
 */
package unnamed;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.core.view.ViewCompat;
import androidx.collection.ArrayMap;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionManager {


    /**
     * Used when no transition is given. It is cloned before each use, so per-scene values never
     * land on this shared instance.
     */
    private static Transition defaultTransition = new AutoTransition();

    /**
     * Weakly referenced, so the map can be collected when nothing else holds it.
     * getRunningTransitions then creates a new empty one.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>
            runningTransitions = new ThreadLocal<>();

    // Scene roots with a transition set up that has not started yet.
    static ArrayList<ViewGroup> pendingScenes = new ArrayList<>();


    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        beginTransition(sceneRoot, null);
    }

    /**
     * Ignored if the root is already pending or has not been laid out yet, so a second call before
     * the next draw does nothing.
     */
    public static void beginTransition(ViewGroup sceneRoot, Transition transition) {
        if (!pendingScenes.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            pendingScenes.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }
            Transition transitionClone = transition.clone();
            sceneChangeSetup(sceneRoot, transitionClone);
            Scene.setCurrentScene(sceneRoot, null);
            setupListeners(sceneRoot, transitionClone);
        }

    }

    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions =
                TransitionManager.runningTransitions.get();
        if (runningTransitions != null) {
            ArrayMap<ViewGroup, ArrayList<Transition>> transitions = runningTransitions.get();
            if (transitions != null) {
                return transitions;
            }
        }
        ArrayMap<ViewGroup, ArrayList<Transition>> transitions = new ArrayMap<>();
        runningTransitions = new WeakReference<>(transitions);
        TransitionManager.runningTransitions.set(runningTransitions);
        return transitions;
    }

    /**
     * The listener is registered for both attach-state and pre-draw events. Whichever fires first
     * removes both registrations.
     */
    private static void setupListeners(final ViewGroup sceneRoot, Transition transition) {
        if (transition != null && sceneRoot != null) {
            final TransitionListener listener = new TransitionListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Running transitions on this root are paused first, so the captured start values are not
     * disturbed by animations in progress.
     */
    private static void sceneChangeSetup(ViewGroup sceneRoot, Transition transition) {

        // Pause existing transitions, if any
        ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition runningTransition : runningTransitions) {
                runningTransition.pause(sceneRoot);
            }
        }

        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }

        Scene previousScene = Scene.getCurrentScene(sceneRoot);
        if (previousScene != null) {
            previousScene.enter();
        }
    }

    private static class TransitionListener
            implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        Transition transition;
        ViewGroup sceneRoot;

        TransitionListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        private void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Removing the listener first means this runs at most once for each beginTransition
            // call.
            removeListeners();


            // A false result means a detach already removed the root, so nothing is played.
            // Returning true lets the frame draw normally.
            if (!pendingScenes.remove(sceneRoot)) {
                return true;
            }

            // Add to running list, handle end to remove it
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                    getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
            ArrayList<Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // A snapshot is taken before the new transition is added, so only the transitions
                // that were already running get resumed below.
                previousRunningTransitions = new ArrayList<>(currentTransitions);
            }
            currentTransitions.add(transition);
            // When the transition ends, it removes itself from the root's running list and drops
            // this listener.
            transition.addListener(new NoOpTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                    currentTransitions.remove(transition);
                    transition.removeListener(this);
                }
            });
            // End values are captured now, after the pending changes have been laid out and before
            // drawing.
            transition.captureValues(sceneRoot, false);
            if (previousRunningTransitions != null) {
                for (Transition previousTransition : previousRunningTransitions) {
                    previousTransition.resume(sceneRoot);
                }
            }
            transition.playTransition(sceneRoot);

            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // On detach, the pending mark is dropped, any transitions paused on this root are
            // resumed, and the captured values are cleared, so the root does not stay half set up.
            removeListeners();
            pendingScenes.remove(sceneRoot);
            ArrayList<Transition> runningTransitions =
                    getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }


            transition.clearValues(true);

        }
    }
}
