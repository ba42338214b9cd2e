/*
 * Scrolls a view automatically while a touch rests near or beyond its edges, and leaves the
 * scrolling itself to subclasses through canScrollVertically, canScrollHorizontally and scrollBy.
 * onTouch turns each down or move position into a per-axis speed and stores it in the shared
 * ScrollState. It starts ScrollRunnable once some axis can move, and the first start of a new
 * gesture waits for the activation delay. The runnable reposts itself each animation frame and
 * scrolls by speed times elapsed time, shaped by a ramp curve, until up or cancel starts a
 * ramp-down and ScrollState reports finished. The listener starts disabled and ignores touches
 * until setEnabled(true).
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public abstract class AutoScrollListener implements View.OnTouchListener {
    private static final int DEFAULT_TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private Runnable scrollRunner;
    /**
     * Types 0 and 1 react to touches inside the edge band, type 1 also keeps full weight past the
     * edge during a running scroll, and type 2 reacts only to touches past the edge.
     */
    private int edgeType;
    private int activationDelay;
    /**
     * True once a scroll has started in the current gesture; reset on ACTION_DOWN so that only the
     * gesture's first start waits for activationDelay.
     */
    private boolean active;
    /**
     * Set by startScroll until the runnable calls scroller.start(); stopScroll uses it to tell a
     * pending start from a running scroll.
     */
    boolean needsStart;
    /**
     * Armed on each ACTION_DOWN so that the first scrolling frame sends the view exactly one
     * ACTION_CANCEL.
     */
    boolean needsCancel;
    /**
     * True from startScroll until the runnable ends the loop, or until a stop arrives before the
     * scroller has started.
     */
    boolean inScroll;
    private boolean enabled;
    private boolean consumeWhenScrolling;
    final ScrollState scroller = new ScrollState();
    private final Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Per-axis arrays use index 0 for x and 1 for y; edgeOffset holds the edge band as a fraction
     * of the view size.
     */
    private float[] edgeOffset = new float[]{0.0F, 0.0F};
    /**
     * Float.MAX_VALUE, so by default the band is not capped in pixels.
     */
    private float[] edgeMaxRange = new float[]{3.4028235E38F, 3.4028235E38F};
    /**
     * Speed and velocity limits are kept per millisecond, because their setters divide by 1000.
     */
    private float[] maxSpeed = new float[]{0.0F, 0.0F};
    private float[] minVelocity = new float[]{0.0F, 0.0F};
    private float[] maxVelocity = new float[]{3.4028235E38F, 3.4028235E38F};
    final View view;

    public AutoScrollListener(View view) {
        this.view = view;
        float metricsDensity = Resources.getSystem().getDisplayMetrics().density;
        // Defaults are scaled by display density and rounded to whole pixels before the setters
        // convert them to per-millisecond values; at density 2, 315 becomes 630 and is stored as
        // 0.63.
        float maxVelocity = (int) (1575.0F * metricsDensity + 0.5F);
        this.setMaxVelocity(maxVelocity, maxVelocity);
        float minVelocity = (int) (315.0F * metricsDensity + 0.5F);
        this.setMinVelocity(minVelocity, minVelocity);
        this.setEdgeType(1);
        this.setMaxRange(3.4028235E38F, 3.4028235E38F);
        this.setRelativeEdges(0.2F, 0.2F);
        this.setMaxSpeed(1.0F, 1.0F);
        this.setActivationDelay(DEFAULT_TAP_TIMEOUT);
        this.setRampUpDuration(500);
        this.setMaxDuration(500);
    }

    /**
     * Dispatches a synthetic ACTION_CANCEL (action 3) stamped with the current time, so the view
     * drops its own handling of the gesture once auto-scroll takes over; the event is recycled
     * after dispatch.
     */
    void sendCancelEvent() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
        this.view.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Creates the runnable lazily and marks a start as pending. Only a gesture's first start with
     * a positive activationDelay is posted with a delay, and later starts run at once; a lift
     * during the delay clears inScroll, so the posted run does nothing.
     */
    private void startScroll() {
        if (this.scrollRunner == null) {
            this.scrollRunner = new ScrollRunnable();
        }

        this.inScroll = true;
        this.needsStart = true;
        if (!this.active && this.activationDelay > 0) {
            ViewCompat.postOnAnimationDelayed(this.view, this.scrollRunner, this.activationDelay);
        } else {
            this.scrollRunner.run();
        }

        this.active = true;
    }

    /**
     * If the runnable has not yet started the scroller, clearing inScroll makes the pending run
     * return early. Otherwise the scroller begins its ramp-down, and the runnable keeps scrolling
     * until the scroller reports finished.
     */
    private void stopScroll() {
        if (this.needsStart) {
            this.inScroll = false;
        } else {
            this.scroller.stop();
        }

    }

    /**
     * Stops a scroll only on a change from true to false; enabling has no immediate effect.
     */
    public AutoScrollListener setEnabled(boolean value) {
        if (this.enabled && !value) {
            this.stopScroll();
        }

        this.enabled = value;
        return this;
    }

    public AutoScrollListener setEdgeType(int type) {
        this.edgeType = type;
        return this;
    }

    public AutoScrollListener setMaxRange(float x, float y) {
        this.edgeMaxRange[0] = x;
        this.edgeMaxRange[1] = y;
        return this;
    }

    public AutoScrollListener setRelativeEdges(float x, float y) {
        this.edgeOffset[0] = x;
        this.edgeOffset[1] = y;
        return this;
    }

    /**
     * Takes a fraction of the view size per second: the default 1.0 becomes 0.001 per ms, so a
     * 1000 px view gets a target of 1 px/ms before the edge weight and the limits apply.
     */
    public AutoScrollListener setMaxSpeed(float maxX, float maxY) {
        this.maxSpeed[0] = maxX / 1000.0F;
        this.maxSpeed[1] = maxY / 1000.0F;
        return this;
    }

    public AutoScrollListener setMaxVelocity(float maxX, float maxY) {
        this.maxVelocity[0] = maxX / 1000.0F;
        this.maxVelocity[1] = maxY / 1000.0F;
        return this;
    }

    public AutoScrollListener setMinVelocity(float minX, float minY) {
        this.minVelocity[0] = minX / 1000.0F;
        this.minVelocity[1] = minY / 1000.0F;
        return this;
    }

    public AutoScrollListener setActivationDelay(int delay) {
        this.activationDelay = delay;
        return this;
    }

    /**
     * Caps the ramp-down length in milliseconds; ScrollState.stop applies it.
     */
    public AutoScrollListener setMaxDuration(int durationMillis) {
        this.scroller.setMaxDuration(durationMillis);
        return this;
    }

    public AutoScrollListener setRampUpDuration(int durationMillis) {
        this.scroller.setRampUpDuration(durationMillis);
        return this;
    }

    /**
     * Returns a signed speed in pixels per millisecond for one axis: the edge weight times
     * maxSpeed times distance, with its size clamped between minVelocity and maxVelocity and its
     * sign kept. Example with width 1000, density 2 and the defaults: x = 50 gives weight -0.5625
     * and target 1.0, so the size 0.5625 is raised to the minimum 0.63 and the result is -0.63.
     */
    private float computeDelta(int directionIndex, float coordinate, float velocity, float distance) {
        float relativeDelta = this.computeInterpolatedDelta(this.edgeOffset[directionIndex], velocity, this.edgeMaxRange[directionIndex], coordinate);
        if (relativeDelta == 0.0F) {
            return 0.0F;
        } else {
            float scale = this.maxSpeed[directionIndex];
            float minValue = this.minVelocity[directionIndex];
            float maxValue = this.maxVelocity[directionIndex];
            float target = scale * distance;
            return relativeDelta > 0.0F ? clamp(relativeDelta * target, minValue, maxValue) : -clamp(-relativeDelta * target, minValue, maxValue);
        }
    }

    /**
     * The velocity argument carries the touched view's size. The band is that size times
     * relativeEdge, capped by edgeMaxRange. The weight at the far edge minus the weight at the
     * near edge gives a signed value; the accelerate interpolator squares its size, and the result
     * is held to [-1, 1]. Example: size 1000, edge 0.2, band 200, coordinate 50 gives before 0.75,
     * after 0, difference -0.75 and result -0.5625.
     */
    private float computeInterpolatedDelta(float relativeEdge, float velocity, float edgeMaxRange, float coordinate) {
        float edgeSize = clamp(relativeEdge * velocity, 0.0F, edgeMaxRange);
        float before = computeEdgeValue(coordinate, edgeSize);
        float after = computeEdgeValue(velocity - coordinate, edgeSize);
        float outputDiff = after - before;
        float interpolatedDiff;
        if (outputDiff < 0.0F) {
            interpolatedDiff = -this.interpolator.getInterpolation(-outputDiff);
        } else {
            if (!(outputDiff > 0.0F)) {
                return 0.0F;
            }

            interpolatedDiff = this.interpolator.getInterpolation(outputDiff);
        }

        return clamp(interpolatedDiff, -1.0F, 1.0F);
    }

    /**
     * A zero band gives 0 for every type. Types 0 and 1 weight a coordinate inside the band from 1
     * at the edge down toward 0 at the band's inner end, so 50 in a band of 200 gives 0.75. Type 2
     * weights only coordinates past the edge, growing by 1 per band width, so -100 gives 0.5. Any
     * other type gives 0.
     */
    private float computeEdgeValue(float coordinate, float size) {
        if (size == 0.0F) {
            return 0.0F;
        } else {
            float value = 0.0F;
            switch (this.edgeType) {
                case 0:
                case 1:
                    if (coordinate < size) {
                        if (coordinate >= 0.0F) {
                            value = 1.0F - coordinate / size;
                        } else if (this.inScroll && this.edgeType == 1) {
                            // A finger past the edge gets full weight only for type 1 and only
                            // while a scroll is already running, so dragging out of the view
                            // cannot start one.
                            value = 1.0F;
                        }
                    }
                    break;
                case 2:
                    if (coordinate < 0.0F) {
                        value = coordinate / -size;
                    }
            }

            return value;
        }
    }

    static float clamp(float value, float min, float max) {
        return value > max ? max : (value < min ? min : value);
    }

    static int clampInt(int value, int min, int max) {
        return value > max ? max : (value < min ? min : value);
    }

    /**
     * Returns false while disabled, so the view handles the touch as usual.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!this.enabled) {
            return false;
        } else {
            boolean paraOne = false;
            int actionMasked = event.getActionMasked();
            float deltaX;
            float deltaY;
            switch (actionMasked) {
                case 0:
                    // ACTION_DOWN arms the cancel event and resets active, then falls through to
                    // the move handling so that the press position is evaluated too.
                    this.needsCancel = true;
                    this.active = false;
                case 2:
                    // Edge weights use the touched view's size, while the target speed uses this
                    // listener's own view size.
                    deltaX = this.computeDelta(0, event.getX(), view.getWidth(), this.view.getWidth());
                    deltaY = this.computeDelta(1, event.getY(), view.getHeight(), this.view.getHeight());
                    this.scroller.setDelta(deltaX, deltaY);
                    // A new scroll starts only when none is running and at least one axis has a
                    // nonzero speed that the subclass can scroll toward.
                    if (!this.inScroll && this.shouldAnimate()) {
                        this.startScroll();
                    }

                    if (this.consumeWhenScrolling && this.inScroll) {
                        paraOne = true;
                    }

                    return paraOne;
                case 1:
                case 3:
                    // Up and cancel begin the stop; stopScroll decides between dropping a pending
                    // start and ramping down.
                    this.stopScroll();
                    if (this.consumeWhenScrolling && this.inScroll) {
                        paraOne = true;
                    }

                    return paraOne;
                default:
                    if (this.consumeWhenScrolling && this.inScroll) {
                        paraOne = true;
                    }

                    return paraOne;
            }
        }
    }

    /**
     * Each axis direction is -1, 0 or 1; returns true when either axis has a direction the
     * subclass reports as scrollable.
     */
    boolean shouldAnimate() {
        ScrollState scroller = this.scroller;
        int dy = scroller.getDirectionY();
        int dx = scroller.getDirectionX();
        return (dy == 0 || !this.canScrollVertically(dy)) && (dx == 0 || !this.canScrollHorizontally(dx)) ? false : true;
    }

    public abstract boolean canScrollVertically(int direction);

    public abstract boolean canScrollHorizontally(int direction);

    public abstract void scrollBy(int dx, int dy);

    /**
     * Time-based envelope for the scroll speed. computeScale rises from 0 to 0.5 over
     * rampUpDuration and, after stop, from the value reached toward 1 over rampDownDuration.
     * parabola maps both onto a 0-1-0 curve, so the speed climbs, holds at full and falls back to
     * zero without a jump.
     */
    private static class ScrollState {
        private int rampUpDuration;
        private int maxDuration;
        private float deltaXRaw;
        private float deltaYRaw;
        private float rampFactor;
        private int rampDownDuration;
        /**
         * startTime begins at Long.MIN_VALUE and stopTime at -1, which means not stopped; lastTime
         * 0 marks a scroller that was never started.
         */
        private long startTime = Long.MIN_VALUE;
        private long stopTime = -1L;
        private long lastTime = 0L;
        private int deltaX = 0;
        private int deltaY = 0;

        ScrollState() {
        }

        public void start() {
            long time = AnimationUtils.currentAnimationTimeMillis();
            this.startTime = time;
            this.stopTime = -1L;
            this.lastTime = time;
            this.rampFactor = 0.5F;
            this.deltaX = 0;
            this.deltaY = 0;
        }

        /**
         * Turns the stored speed into whole pixels for the time since the previous call; 0.63
         * px/ms at full scale over 16 ms gives 10 px. The int cast truncates toward zero, and
         * advancing lastTime stops any interval from being counted twice.
         */
        public void computeScroll() {
            if (this.lastTime == 0L) {
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            } else {
                long previousLastTime = AnimationUtils.currentAnimationTimeMillis();
                float scale = this.parabola(this.computeScale(previousLastTime));
                long duration = previousLastTime - this.lastTime;
                this.lastTime = previousLastTime;
                float value = scale * (float) duration;
                this.deltaX = (int) (this.deltaXRaw * value);
                this.deltaY = (int) (this.deltaYRaw * value);
            }
        }

        public int getDeltaX() {
            return this.deltaX;
        }

        public int getDeltaY() {
            return this.deltaY;
        }

        /**
         * A zero speed gives 0/0 = NaN, which the int cast turns into 0, so 0 means no direction.
         */
        public int getDirectionX() {
            float value = this.deltaXRaw;
            return (int) (value / Math.abs(value));
        }

        public int getDirectionY() {
            float value = this.deltaYRaw;
            return (int) (value / Math.abs(value));
        }

        /**
         * True only after stop, once the whole ramp-down time has passed.
         */
        public boolean isFinished() {
            return this.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > this.stopTime + (long) this.rampDownDuration;
        }

        /**
         * The ramp-down lasts as long as the scroll ran, capped at maxDuration; rampFactor records
         * the current scale so that the ramp-down continues the curve from that point.
         */
        public void stop() {
            long time = AnimationUtils.currentAnimationTimeMillis();
            this.rampDownDuration = clampInt((int) (time - this.startTime), 0, this.maxDuration);
            this.rampFactor = this.computeScale(time);
            this.stopTime = time;
        }

        private float computeScale(long time) {
            if (time < this.startTime) {
                return 0.0F;
            } else if (this.stopTime >= 0L && time >= this.stopTime) {
                // After stop the scale moves from 1 - rampFactor to 1. Because parabola(x) equals
                // parabola(1 - x), the speed stays continuous: a stop at scale 0.25 gives 0.75
                // both just before and just after the stop, and the speed reaches 0 at the end.
                long duration = time - this.stopTime;
                float value = clamp((float) duration / (float) this.rampDownDuration, 0.0F, 1.0F);
                return 1.0F - this.rampFactor + this.rampFactor * value;
            } else {
                // Example: 250 ms into a 500 ms ramp-up, value 0.5 gives scale 0.25 and parabola
                // 0.75 of full speed; from 500 ms on the scale is 0.5 and the speed is full.
                float value = clamp((float) (time - this.startTime) / (float) this.rampUpDuration, 0.0F, 1.0F);
                return 0.5F * value;
            }
        }

        private float parabola(float value) {
            return 4.0F * value - 4.0F * value * value;
        }

        public void setMaxDuration(int durationMillis) {
            this.maxDuration = durationMillis;
        }

        public void setRampUpDuration(int durationMillis) {
            this.rampUpDuration = durationMillis;
        }

        /**
         * Called on every down or move, so a running scroll uses the new speed on its next frame.
         */
        public void setDelta(float deltaX, float deltaY) {
            this.deltaXRaw = deltaX;
            this.deltaYRaw = deltaY;
        }
    }

    private class ScrollRunnable implements Runnable {
        ScrollRunnable() {
        }

        @Override
        public void run() {
            // A stop that came before the first run cleared inScroll, so a delayed post ends here
            // without scrolling.
            if (!AutoScrollListener.this.inScroll) {
                return;
            }
            // The scroller's clock starts on the first run, so an activation delay is not counted
            // in the ramp-up.
            if (AutoScrollListener.this.needsStart) {
                AutoScrollListener.this.needsStart = false;
                AutoScrollListener.this.scroller.start();
            }
            ScrollState scroller = AutoScrollListener.this.scroller;
            if (!scroller.isFinished() && AutoScrollListener.this.shouldAnimate()) {
                // The cancel goes out only on the first frame of the gesture that actually
                // scrolls.
                if (AutoScrollListener.this.needsCancel) {
                    AutoScrollListener.this.needsCancel = false;
                    AutoScrollListener.this.sendCancelEvent();
                }
                scroller.computeScroll();
                int dx = scroller.getDeltaX();
                int dy = scroller.getDeltaY();
                AutoScrollListener.this.scrollBy(dx, dy);
                // Reposting on the next animation frame keeps the loop going; clearing inScroll in
                // the else branch ends it and lets onTouch start a new scroll.
                ViewCompat.postOnAnimation(AutoScrollListener.this.view, this);
            } else {
                AutoScrollListener.this.inScroll = false;
            }
        }
    }
}
