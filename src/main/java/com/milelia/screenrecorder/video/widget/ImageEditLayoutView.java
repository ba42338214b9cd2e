/*
 * Hosts an item preview above a bottom list panel. A vertical drag slides the content container
 * and bottom view up together while the preview shrinks. dispatchTouchEvent first sorts each touch
 * by where it landed. A GestureDetector then records the direction lock, the latest scroll delta
 * and the fling velocity. While a collage is shown, intercepted moves push a Rebound spring's
 * value directly, and release sets the spring's end value to 0 or to the top dock position. Spring
 * callbacks turn each value into translations and scale, and list scrolls or the spring coming to
 * rest re-target the top dock.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.gui.graphicsitems.SwapOverlapView;

import unnamed.CollagePhotoGrid;
import unnamed.LayoutIds;
import unnamed.MediaFileUtils;
import unnamed.ViewIds;
import unnamed.ViewUtils2;

public class ImageEditLayoutView extends LinearLayout implements GestureDetector.OnGestureListener, SpringListener {
    /**
     * 50dp in pixels; subtracted from the bottom layout height when sizing the list's bottom
     * padding.
     */
    private int dockOffset;
    /**
     * One third of the larger screen side: the floor for the preview's scaled height and the part
     * of the container left showing at the top dock.
     */
    private int dockHeight;
    private View topView;
    private ViewGroup contentContainer;
    private View bottomView;
    private FrameLayout bottomFrame;
    /**
     * Set on down and cleared on up or cancel in dispatchTouchEvent; while it is true,
     * settleIfIdle does not re-target the spring.
     */
    private boolean touching;
    private boolean dragged;
    /**
     * Where the current gesture began; read by the interception rules and by
     * requestDisallowInterceptTouchEvent.
     */
    private boolean touchInBottomView;
    private boolean touchInContentView;
    private boolean collageShown;
    /**
     * detectDirectionLock sets at most one of these per gesture, and onDown clears both.
     */
    private boolean horizontalLocked = false;
    private boolean verticalLocked = false;
    private boolean scrollListenerAttached = false;
    private Rect hitRect = new Rect();
    /**
     * Either 0 or the top dock position, as chosen by getTargetPosition; updateListLayout picks
     * the list padding from it.
     */
    private float currentOffset = 0.0f;
    private float touchDownY;
    /**
     * Latest distanceY from onScroll, not a running total; it is positive when the finger moves
     * up, which raises the spring value.
     */
    private float scrollDeltaY;
    /**
     * Fling velocity from onFling, negative for an upward fling; reset to 0 on each down.
     */
    private float velocityY;
    private CollagePhotoGrid callback;
    private RecyclerView recyclerView;
    private int bottomLayoutHeight;
    private GestureDetector gestureDetector;
    private ItemView itemView;
    private SwapOverlapView swapOverlapView;
    private Spring spring;

    public ImageEditLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Any list scroll or scroll state change calls settleIfIdle, so after the finger lifts an
     * offset panel can be sent on to the top dock.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            ImageEditLayoutView.this.refreshFromScroll();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int scrollY) {
            super.onScrolled(recyclerView, dx, scrollY);
            ImageEditLayoutView.this.refreshFromScroll();
        }
    };

    private void refreshFromScroll() {
        settleIfIdle();
    }

    private void updateItemScale(int scaleValue) {
        // Scale is the share of the container height still showing: height 1200 and value 300 give
        // 0.75. It is clamped between dockHeight / height and 1.
        float scale = ((float) (this.contentContainer.getHeight() - scaleValue)) / ((float) this.contentContainer.getHeight());
        float minScale = ((float) this.dockHeight) / ((float) this.contentContainer.getHeight());
        if (scale > 1.0f) {
            scale = 1.0f;
        } else if (scale < minScale) {
            scale = minScale;
        }
        this.itemView.setScaleX(scale);
        this.itemView.setScaleY(scale);
        if (scale < 1.0f) {
            this.topView.setTranslationY(((float) scaleValue) / 2.0f);
            this.itemView.setTranslationY(((float) scaleValue) / 2.0f);
        }
    }

    /**
     * The list height (bottom layout height less 50dp) when that is not positive, otherwise 0.
     */
    private float getContentEdge() {
        return (float) Math.min(0, this.bottomLayoutHeight - MediaFileUtils.dpToPx(getContext(), 50.0f));
    }

    /**
     * Estimates how far the grid has scrolled from its first visible child: the rows above it
     * times the child height, plus how far that child is cut off. Span 3, first visible position
     * 7, child height 200 and top -50 give 2 * 200 + 50 = 450. Returns 0 with no list or no
     * children, and assumes rows of equal height.
     */
    private int getScrollOffset() {
        int offset = 0;
        if (this.recyclerView != null) {
            GridLayoutManager manager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            View childAt = this.recyclerView.getChildAt(0);
            if (childAt != null) {
                int row = manager.findFirstVisibleItemPosition() / manager.getSpanCount();
                return (-childAt.getTop()) + (childAt.getHeight() * row);
            }
        }
        return 0;
    }

    /**
     * Picks where a released drag settles, stores it in currentOffset, then refreshes list padding
     * and layout. With no fling, the top dock wins once the spring value passes an eighth of the
     * container height: 1600 gives 200, so 250 docks. An upward fling always docks. A downward
     * fling, or a small value without a fling, returns 0.
     */
    private float getTargetPosition() {
        if (Float.compare(this.velocityY, 0.0f) == 0) {
            if (Double.compare(this.spring.getCurrentValue(), (double) (((float) this.contentContainer.getHeight()) / 8.0f)) > 0) {
                this.currentOffset = getTopDockPosition();
                updateListLayout();
                requestLayout();
                return this.currentOffset;
            }
        } else if (Float.compare(this.velocityY, 0.0f) < 0) {
            this.currentOffset = getTopDockPosition();
            updateListLayout();
            requestLayout();
            return this.currentOffset;
        }
        this.currentOffset = 0.0f;
        updateListLayout();
        requestLayout();
        return 0.0f;
    }

    private float getTopDockPosition() {
        // getContentEdge is min(0, x) for this same x, so the test holds only when the list height
        // is 0 or less. Otherwise the dock leaves dockHeight of the container showing, never going
        // below 0.
        if (getContentEdge() >= ((float) (this.bottomLayoutHeight - MediaFileUtils.dpToPx(getContext(), 50.0f)))) {
            return 0.0f;
        }
        return (float) Math.max(this.contentContainer.getHeight() - this.dockHeight, 0);
    }

    // Locks the gesture to horizontal or vertical once it moves past the touch slop.
    private void detectDirectionLock(MotionEvent e1, MotionEvent event) {
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float px = Math.abs(e1.getRawX() - event.getRawX());
        float py = Math.abs(e1.getRawY() - event.getRawY());
        float dist = (float) Math.sqrt((double) ((px * px) + (py * py)));
        // Angle from the horizontal: moving 30 across and 10 down gives about 18 degrees, so the
        // gesture locks horizontal; exactly 45 also counts as horizontal.
        float angle = (float) Math.toDegrees(Math.asin((double) (py / dist)));
        // Inside the slop, or once a lock exists, nothing changes, so only the first move past the
        // slop decides the lock.
        if (Float.compare(dist, (float) touchSlop) <= 0 || this.horizontalLocked || this.verticalLocked) {
            return;
        }
        if (Float.compare(angle, 45.0f) <= 0) {
            this.horizontalLocked = true;
        } else {
            this.verticalLocked = true;
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.layout_image_edit, this);
        this.hitRect = new Rect();
        this.itemView = (ItemView) findViewById(ViewIds.item_view);
        this.swapOverlapView = (SwapOverlapView) findViewById(ViewIds.swap_overlap_view);
        this.topView = findViewById(ViewIds.top_view);
        this.contentContainer = (ViewGroup) findViewById(ViewIds.content_container);
        this.bottomView = findViewById(ViewIds.bottom_view);
        this.bottomFrame = (FrameLayout) findViewById(ViewIds.bottom_frame);
        this.gestureDetector = new GestureDetector(context, this);
        this.spring = SpringSystem.create().createSpring();
        // With clamping on, an animation stops at its end value instead of overshooting it.
        this.spring.setOvershootClampingEnabled(true);
        this.dockHeight = MediaFileUtils.getMaxScreenSide(getContext()) / 3;
        this.dockOffset = MediaFileUtils.dpToPx(context, 50.0f);
    }

    /**
     * True whenever the spring's target is not 0, that is, whenever the panel is headed for or
     * resting at an offset, whether or not it is still moving.
     */
    private boolean isSpringMoving() {
        return Double.compare(this.spring.getEndValue(), 0.0d) != 0;
    }

    private boolean isAtTop() {
        return getScrollOffset() == 0;
    }

    private boolean isDraggingDown(float value) {
        return Float.compare(value, this.touchDownY) > 0;
    }

    /**
     * Follows the finger by shifting the current value with no animation; onSpringUpdate then
     * applies it to the views.
     */
    private void dragSpring(float dy) {
        Spring activeSpring = this.spring;
        activeSpring.setCurrentValue(activeSpring.getCurrentValue() + ((double) dy));
    }

    /**
     * Applies the last delta and passes the fling to the spring with its sign flipped, since an
     * upward fling is negative but raises the value. It then animates to the target from
     * getTargetPosition.
     */
    private void releaseSpring(float dy) {
        Spring activeSpring = this.spring;
        activeSpring.setCurrentValue(activeSpring.getCurrentValue() + ((double) dy));
        this.spring.setVelocity((double) (-this.velocityY));
        this.spring.setEndValue((double) getTargetPosition());
    }

    /**
     * Acts only once the finger is up and only when the panel targets an offset other than the top
     * dock; a return to 0 is left alone.
     */
    private void settleIfIdle() {
        if (!this.touching && isSpringMoving() && Double.compare(this.spring.getEndValue(), (double) getTopDockPosition()) != 0) {
            springToDock(true);
        }
    }

    private void springToDock(boolean snap) {
        this.spring.setEndValue((double) getTopDockPosition());
    }

    /**
     * The container and bottom view move up by the spring value while the preview scales to match,
     * so a value of 0 restores the unshifted layout.
     */
    private void setChildViewTranslationY(int value) {
        updateItemScale(value);
        this.contentContainer.setTranslationY((float) (-value));
        this.bottomView.setTranslationY((float) (-value));
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringAtRest(Spring spring) {
        // Applies the final value, then re-targets the top dock if the dock position changed while
        // the spring was moving.
        if (spring == this.spring) {
            setChildViewTranslationY((int) spring.getCurrentValue());
            settleIfIdle();
        }
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        if (spring == this.spring) {
            setChildViewTranslationY((int) spring.getCurrentValue());
        }
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
        if (spring == this.spring) {
            setChildViewTranslationY((int) spring.getCurrentValue());
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean hitBottom;
        // Both rects share one Rect object, so each contains check must run before the next
        // getHitRect overwrites it.
        this.bottomView.getHitRect(this.hitRect);
        Rect rect = this.hitRect;
        boolean hitBottom2 = rect.contains((int) ev.getX(), (int) ev.getY());
        this.contentContainer.getHitRect(this.hitRect);
        Rect rect2 = this.hitRect;
        boolean hitTop = rect2.contains((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            // ACTION_DOWN: records which area the gesture began in.
            case 0:
                hitBottom = hitBottom2;
                // The list is only looked up in onMeasure, so the listener is attached once, on
                // the first down after that.
                if (this.recyclerView != null && !this.scrollListenerAttached) {
                    this.scrollListenerAttached = true;
                    this.recyclerView.setOnScrollListener(this.scrollListener);
                }
                this.touching = true;
                this.touchInBottomView = hitBottom;
                this.touchInContentView = hitTop;
                break;
            // ACTION_MOVE: dragged becomes true on the first move outside the bottom view and
            // stays true until up or cancel.
            case 2:
                if (this.dragged || hitBottom2) {
                    if (!this.dragged && hitBottom2) {
                        this.dragged = false;
                    }
                } else {
                    this.dragged = true;
                }
                return super.dispatchTouchEvent(ev);
            // ACTION_UP and ACTION_CANCEL end the gesture and clear every per-gesture flag.
            case 1:
            case 3:
                this.touching = false;
                this.touchInBottomView = false;
                this.dragged = false;
                this.touchInContentView = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void notifyCallbackInts(int[] array) {
        if (this.callback != null) {
            this.callback.swapPhotos(array);
        }
    }

    public boolean isTopViewVisible() {
        return ViewUtils2.isVisible(this.topView);
    }

    public void invalidateChildren() {
        if (this.itemView != null) {
            this.itemView.postInvalidateOnAnimation();
        }
        if (this.swapOverlapView != null) {
            this.swapOverlapView.postInvalidateOnAnimation();
        }
    }

    public void setItemSize(int width, int height) {
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams params = this.itemView.getLayoutParams();
            // Non-positive sizes are ignored, and an unchanged size skips setLayoutParams so no
            // relayout is triggered.
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                this.itemView.setLayoutParams(params);
            }
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spring only drives the views while this view is attached; the listener is removed on
        // detach.
        this.spring.addListener(this);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.spring.removeListener(this);
    }

    public void onLongPress(MotionEvent ev) {
    }

    /**
     * Resets per-gesture state; returning true lets the detector keep reporting scrolls and flings
     * for this gesture.
     */
    public boolean onDown(MotionEvent ev) {
        this.velocityY = 0.0f;
        this.horizontalLocked = false;
        this.verticalLocked = false;
        this.touchDownY = ev.getRawY();
        this.scrollDeltaY = 0.0f;
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY2) {
        // Stored for releaseSpring. onTouchEvent feeds the detector before handling the up, so
        // this value is set before the release reads it.
        this.velocityY = velocityY2;
        return false;
    }

    public void onShowPress(MotionEvent ev) {
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.collageShown) {
            return super.onInterceptTouchEvent(ev);
        }
        // Feeding the detector here keeps the direction lock and scroll delta current before any
        // child gives up the gesture.
        this.gestureDetector.onTouchEvent(ev);
        boolean shouldIntercept = false;
        settleIfIdle();
        // Takes the gesture when it is locked vertical and either of two cases holds. In the
        // first, the panel is offset, the finger is below its down point and the list is at its
        // top. In the second, the touch began in the bottom view and has since left it.
        boolean isVerticalScroll = isSpringMoving() && isDraggingDown(ev.getRawY()) && isAtTop();
        boolean isScrolling = this.touchInBottomView && this.dragged;
        boolean touchBottom = isSpringMoving() && this.touchInContentView;
        if (this.verticalLocked && (isVerticalScroll || isScrolling)) {
            shouldIntercept = true;
        }
        // While the panel is offset, a touch that began on the content container is always taken,
        // whatever its direction.
        if (touchBottom) {
            return true;
        }
        return shouldIntercept;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list is looked up lazily here and sized to the bottom layout height less 50dp.
        if (this.recyclerView == null) {
            this.recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);
        }
        if (this.recyclerView != null) {
            ViewGroup.LayoutParams params = this.recyclerView.getLayoutParams();
            params.height = this.bottomLayoutHeight - MediaFileUtils.dpToPx(getContext(), 50.0f);
            this.recyclerView.setLayoutParams(params);
        }
        if (this.bottomLayoutHeight > 0) {
            // Once a bottom height is set, the bottom view and frame are measured at exactly that
            // height (the constant is MeasureSpec.EXACTLY), whatever the parent allowed.
            int measureSpecHeight = MeasureSpec.makeMeasureSpec(this.bottomLayoutHeight, 1073741824);
            this.bottomView.measure(widthMeasureSpec, measureSpecHeight);
            this.bottomFrame.measure(widthMeasureSpec, measureSpecHeight);
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent event, float distanceX, float distanceY) {
        if (!(e1 == null || event == null)) {
            // Null events are skipped; only the latest distance is kept, because dragSpring adds
            // it on each move.
            detectDirectionLock(e1, event);
            this.scrollDeltaY = distanceY;
        }
        return false;
    }

    public boolean onSingleTapUp(MotionEvent ev) {
        this.contentContainer.getHitRect(this.hitRect);
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!this.collageShown) {
            return super.onTouchEvent(event);
        }
        // Only a vertically locked gesture moves the panel; other gestures are still consumed
        // here.
        this.gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case 0:
                break;
            case 1:
            case 3:
                if (this.verticalLocked) {
                    releaseSpring(this.scrollDeltaY);
                    break;
                }
                break;
            case 2:
                if (this.verticalLocked) {
                    dragSpring(this.scrollDeltaY);
                    break;
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        // Down, move, up and cancel all return true, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    public void requestDisallowInterceptTouchEvent(boolean b) {
        // The child's flag is ignored. True is passed up only when the touch did not begin in the
        // bottom view and either the panel targets 0 or the touch began on the content container.
        // Every other request is dropped.
        if (!this.touchInBottomView && (!isSpringMoving() || this.touchInContentView)) {
            super.requestDisallowInterceptTouchEvent(true);
        }
    }

    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Stores the height used by onMeasure and updateListLayout, then relayouts so it takes effect.
     */
    public void setBottomLayoutMeasuredHeight(int height) {
        this.bottomLayoutHeight = height;
        requestLayout();
    }

    public void setCollageFragmentIsShown(boolean shown) {
        // Hiding also resets the offset and sends the spring back to 0, returning the content and
        // preview to full size.
        if (!shown) {
            this.currentOffset = 0.0f;
            this.spring.setEndValue(0.0d);
        }
        this.collageShown = shown;
    }

    public void updateListLayout() {
        if (this.recyclerView != null) {
            // A docked list gets no padding. At offset 0 the bottom padding is the bottom height
            // less dockOffset less the grid's default height, floored at 0: 900, 150 and 600 give
            // 150.
            if (Float.compare(this.currentOffset, 0.0f) != 0) {
                this.recyclerView.setPadding(0, 0, 0, 0);
            } else if (this.callback != null) {
                int padding = (this.bottomLayoutHeight - this.dockOffset) - CollagePhotoGrid.getDefaultHeight(getContext());
                if (padding < 0) {
                    padding = 0;
                }
                this.recyclerView.setPadding(0, 0, 0, padding);
            }
            if (this.recyclerView != null) {
                ViewGroup.LayoutParams params = this.recyclerView.getLayoutParams();
                params.height = this.bottomLayoutHeight - MediaFileUtils.dpToPx(getContext(), 50.0f);
                this.recyclerView.setLayoutParams(params);
            }
        }
    }
}
