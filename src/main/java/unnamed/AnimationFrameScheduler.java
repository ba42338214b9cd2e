/*
 * Runs registered frame listeners once per display frame, with one scheduler per thread kept in a
 * ThreadLocal. postCallback adds a listener and starts a Choreographer frame when the list was
 * empty; each frame FrameRunnable stamps lastFrameTime, dispatchFrame calls every listener whose
 * delay has passed, and the runner posts again while any listener remains. Removal nulls a slot
 * rather than shrinking the list, and the nulls are compacted after each dispatch pass.
 */
package unnamed;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

/**
 * 动画帧调度器，通过 Choreographer 统一分发帧回调。
 * 延迟回调通过时间戳控制。
 */
class AnimationFrameScheduler {

    /**
     * Absolute uptime deadlines in milliseconds; a listener with no entry is due on every frame.
     */
    private final SimpleArrayMap<FrameListener, Long> callbackDelays = new SimpleArrayMap<>();
    public static final ThreadLocal<AnimationFrameScheduler> threadInstance = new ThreadLocal<>();
    final ArrayList<FrameListener> callbacks = new ArrayList<>();
    private FrameDispatcher frameDispatcher;
    private final FrameRunnable frameRunner = new FrameRunnable();
    long lastFrameTime = 0;
    private boolean needsCompaction = false;

    private void removeNullCallbacks() {
        if (!needsCompaction) {
            return;
        }
        // Walks backward so removing an index does not shift the slots not yet checked.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i) == null) {
                callbacks.remove(i);
            }
        }
        needsCompaction = false;
    }

    public static AnimationFrameScheduler getInstance() {
        if (threadInstance.get() == null) {
            threadInstance.set(new AnimationFrameScheduler());
        }
        return threadInstance.get();
    }

    private boolean isCallbackDue(FrameListener frameListener, long currentTime) {
        Long delay = callbackDelays.get(frameListener);
        if (delay == null) {
            return true;
        }
        // Strictly earlier counts as due, and the deadline is then dropped so later frames call
        // the listener at once; e.g. delay 100 posted at uptime 5000 gives 5100, so a frame at
        // 5100 skips it and one at 5101 runs it.
        if (delay < currentTime) {
            callbackDelays.remove(frameListener);
            return true;
        } else {
            return false;
        }
    }

    public void postCallback(FrameListener callback, long delay) {
        // While the list is non-empty the runner keeps posting frames, so only the first listener
        // after an empty list starts the chain.
        if (callbacks.size() == 0) {
            getDispatcher().dispatch();
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        // A zero or negative delay leaves any earlier deadline for this listener in place.
        if (delay > 0) {
            callbackDelays.put(callback, SystemClock.uptimeMillis() + delay);
        }
    }

    void dispatchFrame(long frameTime) {
        long currentTime = SystemClock.uptimeMillis();
        // size() is read on each pass, so a listener added during dispatch is called in the same
        // frame.
        for (int i = 0; i < callbacks.size(); i++) {
            FrameListener callback = callbacks.get(i);
            if (callback == null) {
                continue;
            }

            if (isCallbackDue(callback, currentTime)) {
                // The boolean from onFrame is ignored; a listener stays registered until
                // removeCallback.
                callback.onFrame(frameTime);
            }
        }

        removeNullCallbacks();
    }

    FrameDispatcher getDispatcher() {
        if (frameDispatcher == null) {
            frameDispatcher = new ChoreographerDispatcher(frameRunner);
        }
        return frameDispatcher;
    }

    public void removeCallback(FrameListener callback) {
        // Dropping the deadline means a later postCallback of the same listener without a delay
        // runs on the next frame.
        callbackDelays.remove(callback);
        int idx = callbacks.indexOf(callback);
        if (idx >= 0) {
            // We can't remove from the list here, or we mess up indices from any active iteration
            callbacks.set(idx, null);
            needsCompaction = true;
        }
    }

    /**
     * Receives lastFrameTime, an uptime value in milliseconds from FrameRunnable, not the
     * Choreographer's nanosecond frame time.
     */
    interface FrameListener {
        /**
         * Called once per dispatched frame.
         */
        boolean onFrame(long frameTimeNanos);
    }

    class FrameRunnable {
        void run() {
            lastFrameTime = SystemClock.uptimeMillis();
            dispatchFrame(lastFrameTime);
            // Ends the chain once compaction leaves no listener; the next postCallback starts it
            // again.
            if (callbacks.size() > 0) {
                getDispatcher().dispatch();
            }
        }
    }

    private static class ChoreographerDispatcher extends FrameDispatcher {

        private final Choreographer choreographer;
        private final Choreographer.FrameCallback frameCallback =
                new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        runner.run();
                    }
                };

        ChoreographerDispatcher(FrameRunnable runner) {
            super(runner);
            choreographer = Choreographer.getInstance();
        }

        @Override
        void dispatch() {
            // A Choreographer frame callback fires once per post, so each frame must post again
            // through FrameRunnable.
            choreographer.postFrameCallback(frameCallback);
        }
    }

    abstract static class FrameDispatcher {
        final FrameRunnable runner;

        FrameDispatcher(FrameRunnable runner) {
            this.runner = runner;
        }

        abstract void dispatch();
    }
}
