/*
 * A FrameLayout that lets one chosen child, dragView, be moved vertically by ViewDragHelper or by
 * animateOffset, with a DragCallback deciding where a touch may start and how far and where the
 * view may go. Touches pass through onInterceptTouchEvent and onTouchEvent, which first ask the
 * callback whether to leave the gesture to normal handling and otherwise feed ViewDragHelper. The
 * view's resting bounds are kept in originalRect: a release or an animation step updates it, and
 * each onLayout moves the view back onto it so a relayout does not undo the move. Without a
 * callback no touch drag happens.
 */
package com.milelia.screenrecorder.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;
import unnamed.Logger;
import androidx.core.view.ViewCompat;
import unnamed.StringDecoder2;

public class DragFrameLayout extends FrameLayout {
    private DragCallback dragCallback;
    private boolean dragDisabled;
    private View dragView;
    private float downX = -1.0f;
    private float downY = -1.0f;
    private ViewDragHelper viewDragHelper;
    private final String tag = StringDecoder2.decode("", "");
    private int dragViewLeft = -1;
    private int dragViewTop = -1;
    /**
     * Set when the callback let a MOVE through to normal handling; while set, the helper captures
     * nothing and allows no vertical range, until the next DOWN clears it.
     */
    private boolean dragging = false;
    private Rect currentRect = new Rect();
    /**
     * Target bounds the view is restored to after layout; while empty, layout leaves the view
     * where FrameLayout puts it.
     */
    private Rect originalRect = new Rect();
    private ViewDragHelper.Callback dragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(View view, int i4, int i5) {
            // Returning the current left blocks all horizontal movement.
            return view.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View view, int i4, int i5) {
            // While dragging is set or there is no callback the top stays put; otherwise the
            // callback turns the proposed top i4 and step i5 into the allowed top.
            return (DragFrameLayout.this.dragging || DragFrameLayout.this.dragCallback == null) ? view.getTop() : DragFrameLayout.this.dragCallback.clampVertical(i4, i5);
        }

        @Override
        public int getOrderedChildIndex(int i4) {
            // Reverses the order so the last, topmost child is tested first; with 3 children index
            // 0 maps to 2.
            return (DragFrameLayout.this.getChildCount() - 1) - i4;
        }

        @Override
        public int getViewVerticalDragRange(View view) {
            // A range of 0 keeps ViewDragHelper from treating a vertical move as a drag during
            // interception.
            if (DragFrameLayout.this.dragging || DragFrameLayout.this.dragCallback == null) {
                return 0;
            }
            return DragFrameLayout.this.dragCallback.getDragRange();
        }

        @Override
        public void onViewReleased(View view, float f3, float f4) {
            super.onViewReleased(view, f3, f4);
            // Records where the view was released, so the next onLayout keeps it there instead of
            // letting it snap back.
            DragFrameLayout.this.originalRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }

        @Override
        public boolean tryCaptureView(View view, int i4) {
            // Only dragView can be captured, and only with a callback and outside a gesture
            // already left to normal handling.
            return !DragFrameLayout.this.dragging && DragFrameLayout.this.dragCallback != null && DragFrameLayout.this.dragView == view;
        }
    };

    public interface DragCallback {
        int clampVertical(int i4, int i5);

        boolean canStartDrag(float f3, float f4);

        int getDragRange();

        boolean isInEnabledArea(float f3, float f4);

        boolean isInLockedArea(float f3, float f4);

        void setLocked(boolean z5);
    }

    private class TopOffsetProperty extends Property<View, Integer> {
        private int lastValue = 0;

        TopOffsetProperty(String str) {
            super(Integer.class, str);
        }

        @Override // android.util.Property
        public Integer get(View view) {
            return Integer.valueOf(this.lastValue);
        }

        @Override // android.util.Property
        public void set(View view, Integer num) {
            // lastValue starts at 0 like the animator's first value, so each set turns the
            // absolute animated offset into a step; for 0 to 60, values 0, 15, 35, 60 give steps
            // 0, 15, 20, 25.
            DragFrameLayout.this.offsetDragRect(view, num.intValue() - this.lastValue);
            Logger.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + num + StringDecoder2.decode("", "") + this.lastValue + StringDecoder2.decode("", "") + (num.intValue() - this.lastValue) + StringDecoder2.decode("", "") + String.valueOf(DragFrameLayout.this.originalRect));
            this.lastValue = num.intValue();
        }
    }

    public DragFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.dragDisabled = false;
        initDragHelper(context);
    }

    private boolean isPointOnEnabledItem(float f3, float f4) {
        DragCallback dragCallback = this.dragCallback;
        return dragCallback != null && dragCallback.isInEnabledArea(f3, f4);
    }

    private boolean isPointOnLockedItem(float f3, float f4) {
        DragCallback dragCallback = this.dragCallback;
        return dragCallback != null && dragCallback.isInLockedArea(f3, f4);
    }

    /**
     * With no callback every touch counts as allowed, which hands the whole gesture to normal
     * FrameLayout handling.
     */
    private boolean isTouchAllowed(float f3, float f4) {
        DragCallback dragCallback = this.dragCallback;
        return dragCallback == null || dragCallback.canStartDrag(f3, f4);
    }

    private void offsetToRect(Rect rect, Rect rect2) {
        // Moves dragView by the gap between centres; a current centre y of 100 and a target of 140
        // shift it down 40, and a zero gap on an axis skips that axis.
        int centerX = rect2.centerX() - rect.centerX();
        int centerY = rect2.centerY() - rect.centerY();
        if (centerX != 0) {
            ViewCompat.offsetLeftAndRight(this.dragView, centerX);
        }
        if (centerY != 0) {
            ViewCompat.offsetTopAndBottom(this.dragView, centerY);
        }
    }

    private void setEnabledLockedItem(boolean z5) {
        DragCallback dragCallback = this.dragCallback;
        if (dragCallback != null) {
            dragCallback.setLocked(z5);
        }
    }

    // Moves the drag view back onto the remembered rect after a relayout.
    private void syncRectWithView(View view) {
        if (view != null) {
            this.currentRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // Nothing moves when either rect is empty or the two already match.
            if (this.originalRect.isEmpty() || this.currentRect.isEmpty() || this.originalRect.equals(this.currentRect)) {
                return;
            }
            Logger.debug(this.tag, StringDecoder2.decode("", "") + this.currentRect + StringDecoder2.decode("", "") + this.originalRect);
            offsetToRect(this.currentRect, this.originalRect);
        }
    }

    public View getDragView() {
        return this.dragView;
    }

    private void initDragHelper(Context context) {
        // Sensitivity 1.0 keeps ViewDragHelper's normal touch slop.
        this.viewDragHelper = ViewDragHelper.create(this, 1.0f, this.dragHelperCallback);
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With dragDisabled set, every event is intercepted and goes to onTouchEvent.
        if (this.dragDisabled) {
            return true;
        }
        if (this.dragView == null) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        int actionMasked = motionEvent.getActionMasked();
        // actionMasked 0 is ACTION_DOWN; it starts a new gesture, so dragging is cleared here.
        if (actionMasked == 0) {
            this.dragging = false;
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        }
        boolean z5 = actionMasked == 0;
        // Converts the touch to dragView-local coordinates before asking the callback; a touch at
        // y 500 on a view whose top is 300 becomes 200.
        float x3 = motionEvent.getX() - this.dragView.getLeft();
        float y5 = motionEvent.getY() - this.dragView.getTop();
        // When the callback allows it the gesture is left to FrameLayout, and a MOVE (2) marks it
        // so the helper does not capture this gesture.
        if (isTouchAllowed(x3, y5)) {
            if (actionMasked == 2) {
                this.dragging = true;
            }
            return super.onInterceptTouchEvent(motionEvent);
        }
        // On DOWN outside the enabled area the callback is told to lock; a DOWN inside the locked
        // area is then not intercepted at all.
        if (z5 && !isPointOnEnabledItem(x3, y5)) {
            setEnabledLockedItem(true);
        }
        if (z5 && isPointOnLockedItem(x3, y5)) {
            return false;
        }
        // UP (1) unlocks; UP or CANCEL (3) also ends the gesture and aborts any helper drag.
        if (actionMasked == 1) {
            setEnabledLockedItem(false);
        }
        if (actionMasked == 3 || actionMasked == 1) {
            this.dragging = false;
            this.viewDragHelper.abort();
            return false;
        }
        try {
            // Otherwise ViewDragHelper decides; if it throws, the event falls back to
            // FrameLayout's answer.
            return this.viewDragHelper.shouldInterceptTouchEvent(motionEvent);
        } catch (Exception e7) {
            e7.printStackTrace();
            return super.onInterceptTouchEvent(motionEvent);
        }
    }

    @Override // android.view.View
    protected void onLayout(boolean z5, int i4, int i5, int i6, int i7) {
        // FrameLayout re-places children from their layout params, so the drag view is moved back
        // onto originalRect right after.
        super.onLayout(z5, i4, i5, i6, i7);
        syncRectWithView(this.dragView);
    }

    private void offsetDragRect(View view, int i4) {
        // The first call seeds originalRect from the view's current bounds so the shift has a
        // base.
        if (this.originalRect.isEmpty()) {
            this.originalRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // Only the vertical position changes.
        this.originalRect.offset(0, i4);
        syncRectWithView(this.dragView);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Without both a drag view and a callback the layout behaves as a plain FrameLayout.
        if (this.dragView == null || this.dragCallback == null) {
            return super.onTouchEvent(motionEvent);
        }
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == 0) {
            this.dragging = false;
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        }
        // Same local-coordinate check as in interception; allowed touches go to FrameLayout.
        if (isTouchAllowed(motionEvent.getX() - this.dragView.getLeft(), motionEvent.getY() - this.dragView.getTop())) {
            if (actionMasked == 2) {
                this.dragging = true;
            }
            return super.onTouchEvent(motionEvent);
        }
        if (actionMasked == 1) {
            setEnabledLockedItem(false);
        }
        try {
            // The event is consumed even when the helper throws, so the gesture stays with this
            // layout.
            this.viewDragHelper.processTouchEvent(motionEvent);
            return true;
        } catch (Exception e7) {
            e7.printStackTrace();
            return true;
        }
    }

    public void resetOriginalRect() {
        // After clearing, layouts no longer move the drag view until a release or an animation
        // sets a new target.
        this.originalRect.setEmpty();
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
        // A new callback starts with no stored target.
        this.originalRect.setEmpty();
    }

    public void setDragView(View view) {
        // null is ignored and the previous drag view kept; left and top are recorded at the moment
        // of the call.
        if (view != null) {
            this.dragView = view;
            this.dragViewLeft = view.getLeft();
            this.dragViewTop = view.getTop();
        }
    }

    /**
     * Animates a vertical shift of i4 pixels over 200 ms; each frame passes its step to
     * offsetDragRect, which moves originalRect and the view, so the shift survives later layouts.
     * It does nothing without a drag view, and a new property per call starts at 0 so earlier
     * animations are not counted again.
     */
    public void animateOffset(int i4) {
        View view = this.dragView;
        if (view == null) {
            return;
        }
        TopOffsetProperty topOffsetProperty = new TopOffsetProperty(StringDecoder2.decode("", ""));
        ObjectAnimator duration = ObjectAnimator.ofInt(view, topOffsetProperty, 0, i4).setDuration(200L);
        duration.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        duration.start();
    }
}
