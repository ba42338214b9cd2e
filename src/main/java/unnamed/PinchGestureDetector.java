/*
 * Turns touch events into scale gestures for an OnPinchListener in two styles: a normal
 * multi-pointer pinch, and an anchored one-pointer scale started by a double tap (touchMode 1) or
 * by holding the primary stylus button (touchMode 2). For each event, onTouchEvent derives a focus
 * point and a span, then starts, updates or ends the gesture through onScaleBegin, onScale and
 * onScaleEnd. During those callbacks the listener reads the focus and getScaleFactor from this
 * object. The span fields carry state from one event to the next, so every event of a stream must
 * be passed in, in order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PinchGestureDetector {
    private static final String TAG = StringDecoder2.decode("", "");
    private boolean gestureDetectorEnabled;
    private boolean pinchEnabled;
    private int spanSlop;
    /**
     * Span of the current event. spanPrevious holds the span last accepted by the listener, and
     * their ratio gives the scale factor.
     */
    private float spanCurrent;
    private float spanPrevious;
    private float spanDeltaX;
    private float spanDeltaY;
    private GestureDetector gestureDetector;
    private long lastScaleTime;
    private float prevSpanDeltaX;
    private float prevSpanDeltaY;
    private float focusX;
    private float focusY;
    /**
     * How far the span must move from spanInitial before a gesture starts. In anchored modes it is
     * also the smallest span that may start one.
     */
    private int minSpan;
    private boolean inProgress;
    private final Handler handler;
    private final Context context;

    private final OnPinchListener listener;
    /**
     * 0 for a normal pinch. 1 after a double tap and 2 while the stylus button is held; both scale
     * with one pointer around a fixed anchor.
     */
    private int touchMode = 0;

    /**
     * Anchor used as the focus while touchMode is non-zero.
     */
    private float initialFocusX;
    private float initialFocusY;

    /**
     * In anchored mode, true when the pointer's Y is smaller than the anchor's. It decides whether
     * a change in span grows or shrinks the scale.
     */
    private boolean focusMovedDown;
    /**
     * Span at the last stream or pointer-set change. A new gesture starts only after the span
     * moves more than minSpan away from it.
     */
    private float spanInitial;
    private long eventTime;

    public interface OnPinchListener {
        boolean onScale(PinchGestureDetector detector);

        boolean onScaleBegin(PinchGestureDetector detector);

        void onScaleEnd(PinchGestureDetector detector);
    }

    public PinchGestureDetector(Context context2, OnPinchListener listener2) {
        this(context2, listener2, null);
    }

    private boolean isScaling() {
        return this.touchMode != 0;
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    public float getScaleFactor() {
        if (isScaling()) {
            boolean z = true;
            // Grows (z true) when the pointer is above the anchor and the span shrinks, or at or
            // below it and the span grows. Dragging toward larger Y therefore zooms in.
            if (!(this.focusMovedDown && this.spanCurrent < this.spanPrevious) && (this.focusMovedDown || this.spanCurrent <= this.spanPrevious)) {
                z = false;
            }
            // Half the relative change. For previous 100 and current 120 this is 0.5 * 0.2 = 0.1,
            // giving 1.1 when growing or 0.9 when shrinking.
            float peak = 0.5f * Math.abs(1.0f - (this.spanCurrent / this.spanPrevious));
            if (this.spanPrevious <= 0.0f) {
                return 1.0f;
            }
            if (z) {
                return 1.0f + peak;
            }
            return 1.0f - peak;
        }
        // Plain ratio for a pinch: a span going from 200 to 220 gives 1.1. A non-positive previous
        // span gives 1.
        float prevSpan = this.spanPrevious;
        if (prevSpan > 0.0f) {
            return this.spanCurrent / prevSpan;
        }
        return 1.0f;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Forwarded first, so a double tap detected on this DOWN switches to touchMode 1 before
        // the reset below runs, and the rest of the stream scales around the tap.
        this.eventTime = event.getEventTime();
        int action = event.getActionMasked();
        if (this.gestureDetectorEnabled) {
            this.gestureDetector.onTouchEvent(event);
        }
        int count = event.getPointerCount();
        // 0x20: primary stylus button pressed
        boolean secondary = (event.getButtonState() & 0x20) != 0;
        // Releasing the stylus button ends a stylus scale as if the stream had ended.
        boolean anchoredScaleCancelled = this.touchMode == 2 && !secondary;
        // Action 1 is UP and 3 is CANCEL.
        boolean streamComplete = action == 1 || action == 3 || anchoredScaleCancelled;
        // On DOWN or at stream end, a running gesture is ended and the mode cleared. At stream end
        // anchored mode is also cleared even if no gesture started; on DOWN a mode just set by a
        // double tap survives.
        if (action == 0 || streamComplete) {
            if (this.inProgress) {
                this.listener.onScaleEnd(this);
                this.inProgress = false;
                this.spanInitial = 0.0f;
                this.touchMode = 0;
            } else if (isScaling() && streamComplete) {
                this.inProgress = false;
                this.spanInitial = 0.0f;
                this.touchMode = 0;
            }
            if (streamComplete) {
                return true;
            }
        }
        // Stylus scaling anchors at the primary pointer's position. spanInitial 0 makes the start
        // test measure from zero.
        if (!this.inProgress && this.pinchEnabled && !isScaling() && !streamComplete && secondary) {
            this.initialFocusX = event.getX();
            this.initialFocusY = event.getY();
            this.touchMode = 2;
            this.spanInitial = 0.0f;
        }
        // Pointer-set changes (DOWN, POINTER_DOWN = 5, POINTER_UP = 6) rebase the spans so the
        // factor does not jump.
        boolean configChange = action == 0 || action == 6 || action == 5 || anchoredScaleCancelled;
        boolean pointerUp = action == 6;
        // On POINTER_UP the lifting pointer is still in the event, so it is skipped and left out
        // of the divisor. With three pointers and one lifting, the focus is the mean of the other
        // two.
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        int divisor = pointerUp ? count - 1 : count;
        float centerX;
        float centerY;
        if (isScaling()) {
            centerX = this.initialFocusX;
            centerY = this.initialFocusY;
            // Compares the primary pointer with the anchor.
            this.focusMovedDown = event.getY() < centerY;
        } else {
            float sumX = 0.0f;
            float sumY = 0.0f;
            for (int i = 0; i < count; i++) {
                if (skipIndex != i) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                }
            }
            float div = divisor;
            centerY = sumY / div;
            centerX = sumX / div;
        }
        // Span per axis is twice the mean distance from the focus. Pointers at (100,100) and
        // (300,100) give focus (200,100), spanX = 200 / 2 * 2 = 200 and spanY = 0, so span 200,
        // the gap between the fingers.
        float devSumX = 0.0f;
        float devSumY = 0.0f;
        for (int i = 0; i < count; i++) {
            if (skipIndex != i) {
                devSumX += Math.abs(event.getX(i) - centerX);
                devSumY += Math.abs(event.getY(i) - centerY);
            }
        }
        float div = divisor;
        float spanX = devSumX / div * 2.0f;
        float spanY = devSumY / div * 2.0f;
        float span;
        if (isScaling()) {
            // Anchored modes use vertical distance only: one pointer 50 px below the anchor gives
            // span 100.
            span = spanY;
        } else {
            span = (float) Math.hypot(spanX, spanY);
        }
        // Remembered so a gesture ended below by a pointer change can start again at once.
        boolean wasInProgress = this.inProgress;
        this.focusX = centerX;
        this.focusY = centerY;
        // A pinch ends when the span drops under spanSlop or the pointer set changes. The current
        // span becomes spanInitial for the next start test.
        if (!isScaling() && this.inProgress && (span < this.spanSlop || configChange)) {
            this.listener.onScaleEnd(this);
            this.inProgress = false;
            this.spanInitial = span;
        }
        // All span values restart from the new pointer set, so the next factor is measured from
        // here.
        if (configChange) {
            this.spanDeltaX = spanX;
            this.prevSpanDeltaX = spanX;
            this.spanDeltaY = spanY;
            this.prevSpanDeltaY = spanY;
            this.spanCurrent = span;
            this.spanPrevious = span;
            this.spanInitial = span;
        }
        // Anchored modes need span >= minSpan, pinches only spanSlop. Unless a gesture ran before
        // this event, the span must also differ from spanInitial by more than minSpan. With
        // spanInitial 0 and minSpan 16, an anchored pointer must be more than 8 px from the anchor
        // vertically.
        int minSpan2 = isScaling() ? this.minSpan : this.spanSlop;
        if (!this.inProgress && span >= minSpan2 && (wasInProgress || Math.abs(span - this.spanInitial) > this.minSpan)) {
            this.spanDeltaX = spanX;
            this.prevSpanDeltaX = spanX;
            this.spanDeltaY = spanY;
            this.prevSpanDeltaY = spanY;
            this.spanCurrent = span;
            this.spanPrevious = span;
            this.lastScaleTime = this.eventTime;
            // If onScaleBegin returns false, nothing is in progress and the start is tried again
            // on later events.
            this.inProgress = this.listener.onScaleBegin(this);
        }
        // On MOVE (2) the current span always updates. It becomes the new baseline only if onScale
        // returns true or no gesture is running, so a listener returning false gets a factor
        // measured from the last accepted span.
        if (action == 2) {
            this.spanDeltaX = spanX;
            this.spanDeltaY = spanY;
            this.spanCurrent = span;
            if (this.inProgress ? this.listener.onScale(this) : true) {
                this.prevSpanDeltaX = this.spanDeltaX;
                this.prevSpanDeltaY = this.spanDeltaY;
                this.spanPrevious = this.spanCurrent;
                this.lastScaleTime = this.eventTime;
            }
        }
        return true;
    }

    public void setSpanSlop(int spanSlop2) {
        this.spanSlop = spanSlop2;
    }

    public void setGestureDetectorEnabled(boolean gestureDetectorEnabled2) {
        this.gestureDetectorEnabled = gestureDetectorEnabled2;
        // The GestureDetector is built only on the first enable. Disabling just stops forwarding
        // events to it.
        if (!gestureDetectorEnabled2 || this.gestureDetector != null) {
            return;
        }
        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Anchors the scale at the tap's event and switches to touchMode 1 until the
                // stream ends.
                PinchGestureDetector.this.initialFocusX = event.getX();
                PinchGestureDetector.this.initialFocusY = event.getY();
                PinchGestureDetector.this.touchMode = 1;
                return true;
            }

        };
        this.gestureDetector = new GestureDetector(this.context, onGestureListener, this.handler);
    }

    public void setMinSpan(int minSpan2) {
        this.minSpan = minSpan2;
    }

    public void setPinchEnabled(boolean pinchEnabled2) {
        this.pinchEnabled = pinchEnabled2;
    }

    public PinchGestureDetector(Context context2, OnPinchListener listener2, Handler handler2) {
        this.context = context2;
        this.listener = listener2;
        // minSpan defaults to twice the scaled touch slop and spanSlop to 2 px. The handler may be
        // null, as the two-argument constructor passes.
        this.minSpan = ViewConfiguration.get(context2).getScaledTouchSlop() * 2;
        this.spanSlop = 2;
        this.handler = handler2;
        int sdkVersion = context2.getApplicationInfo().targetSdkVersion;
        // Double-tap scaling is enabled for target SDK above 18, stylus scaling above 22.
        if (sdkVersion > 18) {
            setGestureDetectorEnabled(true);
        }
        if (sdkVersion > 22) {
            setPinchEnabled(true);
        }
    }
}
