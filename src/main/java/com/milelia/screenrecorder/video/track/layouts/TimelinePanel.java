/*
 * A RecyclerView whose child rows are themselves RecyclerViews, one per track, with touch handling
 * for selecting, moving and trimming clips on a timeline. Touches are intercepted here and passed
 * to a gesture helper and a pinch helper. They become states of a TrimRange slider, which an item
 * decoration draws over the rows, and CellLayout objects describe the row and cell under a point.
 * A scroll of one track is copied to the other tracks, the panel and a linked RecyclerView, while
 * the slider shifts the opposite way so it stays over its clip. Edits, seeks and scroll reports go
 * to a ClipLayoutHelper, and the end of a zoom is debounced through a main-thread Handler.
 */
package com.milelia.screenrecorder.video.track.layouts;

import androidx.core.view.ViewCompat;
import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.base.widget.FixedLinearLayoutManager;
import com.milelia.screenrecorder.video.track.LayoutDelegate;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ChangeListener;
import unnamed.ClipInfo;
import unnamed.DensityUtils;
import unnamed.DragScrollTouchListener;
import unnamed.GestureHelper;
import unnamed.HapticUtils;
import unnamed.Logger3;
import unnamed.OverlayHost;
import unnamed.PaintHelper;
import unnamed.PinchGestureDetector;
import unnamed.PlaybackController;
import unnamed.ScaleHelper;
import unnamed.PinchListenerAdapter;
import unnamed.StringDecoder2;
import unnamed.StyleableIds;
import unnamed.SwipeTracker;
import android.util.IntProperty;
import unnamed.TextStyle;
import unnamed.TimelineBaseView;
import unnamed.ExternalTimeline;
import unnamed.EditorDimens;
import unnamed.TrackPanel;
import unnamed.TimelinePanelListener;
import unnamed.TrackAdapter;
import unnamed.TrackLayoutUtils;
import unnamed.TrackLinesView;
import unnamed.TrackSyncManager;
import unnamed.VisibleRangeInfo;

public class TimelinePanel extends RecyclerView
        implements ExternalTimeline,
        TrackPanel,
        RecyclerView.OnItemTouchListener,
        ChangeListener,
        TrimRange.Listener {

    /**
     * Called on every ACTION_MOVE through AutoScroller and again each animation frame while it
     * returns true. It scrolls tracks when the dragged slider is pushed against an edge.
     * Horizontal scrolling is considered only when the drag from the down point is mostly
     * horizontal, vertical only when it is mostly vertical. The helper turns the raw edge push
     * into a step. The step then goes through createLayoutInfo as the delta, so the same clamping
     * used for finger movement limits the scroll.
     */
    boolean autoScrollIfNeeded(float f, float f2) {
        long currentTimeMillis;
        boolean z = false;
        // Without a selection there is nothing to carry along, so the elapsed-time sentinel is
        // reset and no scroll happens.
        if (this.selectedItem == null) {
            autoScrollStartMs = Long.MIN_VALUE;
            return false;
        }

        float f3 = f - downX;
        float f4 = f2 - downY;
        float f5 = Math.abs(f3) - Math.abs(f4);
        float sliderSpacing = this.layoutHelper.getSliderSpacing();
        // Elapsed time since auto-scroll began is 0 on the first frame, because autoScrollStartMs
        // holds Long.MIN_VALUE until a scroll actually starts below.
        long currentTimeMillis2 = System.currentTimeMillis();
        long j = this.autoScrollStartMs;
        if (j != Long.MIN_VALUE) {
            currentTimeMillis = currentTimeMillis2 - j;
        } else {
            currentTimeMillis = 0;
        }

        float f6 = 0.0f;
        float f7 = 0.0f;

        // Horizontal edge zones are sliderSpacing wide. Example: spacing 40, pointer moved left
        // from x=500 to x=20, so f3 is -480 and 20 < 40. That gives a step sign of -40 and an
        // overshoot of 20 - 40 = -20, which the helper turns into the real step.
        if (f5 > 0.0f && this.canHorizontalScroll()) {
            if (f3 < 0.0f && f < sliderSpacing) {
                f6 = -sliderSpacing;
                f7 = f - sliderSpacing;
            } else if (f3 > 0.0f && f > ((float) getWidth()) - sliderSpacing) {
                f7 = f - (((float) getWidth()) - sliderSpacing);
                f6 = sliderSpacing;
            }
        }

        float f8 = 0.0f;
        // Vertical scrolling starts only once the pointer is above the top edge (y < 0) or below
        // the bottom edge, not inside a spacing band. The overshoot value f7 is shared with the
        // horizontal branch and overwritten here.
        if (f5 < 0.0f && canVerticalScroll()) {
            if (f4 < 0.0f && f2 < 0.0f) {
                f8 = -sliderSpacing;
                f7 = f2 - sliderSpacing;
            } else if (f4 > 0.0f && f2 > ((float) getHeight())) {
                f7 = f2 - (((float) getHeight()) - sliderSpacing);
                f8 = sliderSpacing;
            }
        }

        // The sign-only placeholders are replaced by the helper's computed step. If the helper
        // returns 0, the result below is false and the elapsed-time sentinel is cleared.
        if (f6 != 0.0f) {
            f6 = this.layoutHelper.computeScrollStep(this, sliderSpacing, f7, (float) getWidth(), currentTimeMillis);
        }
        if (f8 != 0.0f) {
            f8 = this.layoutHelper.computeScrollStep(this, sliderSpacing, f7, (float) getHeight(), currentTimeMillis);
        }

        if (f6 != 0.0f || f8 != 0.0f) {
            z = true;
        }

        // The start time is recorded only on the first scrolling frame, so later frames measure
        // how long the edge has been held.
        if (z) {
            if (this.autoScrollStartMs == Long.MIN_VALUE) {
                this.autoScrollStartMs = currentTimeMillis2;
            }

            if (this.sliderHelper.isModeTwo()) {
                this.layoutHelper.onTracksScrolled(this);
            }

            // The layout info clamps the step like a finger move. In handle mode the slider is
            // also dragged by the scrolled offset so its edge follows the content.
            LayoutInfo layoutInfo = this.createLayoutInfo(f, f2, f6, f8);
            if (this.sliderHelper.isHandleActive()) {
                this.sliderHelper.dragBy(0.0f, layoutInfo.scrolledOffset);
            }
            // Scrolls the panel, slider, every track and the linked view by the clamped amounts;
            // the panel itself is passed as source, so no track is skipped.
            scrollTracks(TimelinePanel.this, (int) layoutInfo.moveX, (int) layoutInfo.moveY);
        } else {
            autoScrollStartMs = Long.MIN_VALUE;
        }
        return z;
    }

    /**
     * Signature looked up first when instantiating a layout delegate named in XML; a no-argument
     * constructor is the fallback.
     */
    private static final Class<?>[] contextConstructorTypes = new Class<?>[]{Context.class};
    /**
     * One second in microseconds times 0.01, so 10,000 µs. It is the margin kept between a seek
     * position and a selected clip's start or end.
     */
    private static final long minStepMicros = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);
    private final String tag = StringDecoder2.decode("", "");
    private float scale;
    private boolean smoothScrolling = false;
    /**
     * Read from the XML attribute; when false, touches never grab slider handles and the slider is
     * created non-draggable.
     */
    private boolean seekEnabled = true;
    private boolean autoScrollEnabled = true;
    private boolean allowHorizontalScroll = true;
    private boolean allowVerticalScroll = false;
    private boolean ignoreTouch = false;
    /**
     * Set on ACTION_DOWN; the first syncScroll after that clears the tracks' scroll listeners once
     * and lowers the flag.
     */
    private boolean pendingLongPress = false;
    /**
     * Sum of horizontal drag deltas while a moved clip stays inside its original range;
     * checkDetach compares it with the helper's detach threshold.
     */
    private float scrollAccumulator = 0.0f;
    /**
     * True until a moved clip has been detached from its original position; set again on each new
     * long press and touch reset.
     */
    private boolean edgeFlag = true;
    /**
     * Long.MIN_VALUE means edge auto-scroll is not running; otherwise it holds the wall-clock time
     * the current auto-scroll began.
     */
    private long autoScrollStartMs;
    private long lastAutoScrollMs;
    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;
    private boolean scrollToItemPending = false;
    /**
     * Playback position at the start of a drag or long press; getScrolledOffset measures how far
     * playback has moved since then, in pixels.
     */
    private long zoomStartTime;
    private Context context;
    private TrackAdapter adapter;
    private LinearLayoutManager layoutManager;
    private GestureHelper gestureDetector;
    private ScaleHelper pinchDetector;
    private SavedTimelineState savedState;
    private boolean zooming = false;
    /**
     * Set by endZoom and cleared when message 1000 finishes the zoom; while set together with
     * zooming, each completed layout pushes the finish back by 200 ms.
     */
    private boolean zoomPending = false;
    /**
     * Set when a zoom finishes; the next ACTION_UP on the idle path consumes it and skips that one
     * seek.
     */
    private boolean layoutReady = false;
    /**
     * Set when a two-finger gesture ends so the long press that may follow is ignored; onLongPress
     * clears it.
     */
    private boolean longPressed = false;
    private AutoScroller autoScroller = new AutoScroller();
    private int touchSlop;
    private float downY;
    private SwipeTracker scrollLimiter;
    private TrimRange sliderHelper;
    /**
     * Microsecond timestamp to seek to on ACTION_UP, or -1 for none;
     * getSeekTimestampUsAfterActionUp reads and clears it.
     */
    private long pendingSeekUs = -1L;
    private float lastY;
    private float downX;
    private float lastX;
    /**
     * Cell currently shown under the slider; cleared by clearSelection when the slider mode
     * matches the mode asked for.
     */
    private CellLayout selectedItem;
    /**
     * Row and cell the dragged clip would land on; reused between moves while the pointer stays
     * inside its track rectangle.
     */
    private CellLayout dragTarget;
    /**
     * Non-null while a track is being dragged or settling. While it exists, tap and up seeks are
     * suppressed, and it performs the seek when the track goes idle.
     */
    private Runnable pendingSeekAction;
    /**
     * Built when a handle drag begins and run once on the first move, which tells the helper
     * trimming has begun for the selected cell.
     */
    private Runnable pendingCleanupAction;
    /**
     * Offset passed to scrollToPositionWithOffset when restoring the scroll position; callers set
     * it through setPendingScrollPositionOffset.
     */
    private int pendingScrollOffsetPx = Integer.MIN_VALUE;
    private ClipLayoutHelper layoutHelper;
    private TrackLinesView touchHelper;
    /**
     * Gaps on each side of the clip captured at long-press time; updateDragTarget uses them to
     * tell whether a moved clip is still inside its original slot.
     */
    private float selectedLeft = 0.0f;
    private float selectedRight = 0.0f;


    /**
     * Message 1000 finishes a zoom once layouts have settled. Only if both zooming and zoomPending
     * are still set, it turns zoom mode off, tells the helper the clip is no longer expanded,
     * marks layoutReady and rebinds every row.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1000 && TimelinePanel.this.zooming && TimelinePanel.this.zoomPending) {
                TimelinePanel.this.setZooming(false);
                TimelinePanel.this.zoomPending = false;
                TimelinePanel.this.layoutHelper.onClipExpanded(TimelinePanel.this, false);
                TimelinePanel.this.layoutReady = true;
                TimelinePanel.this.adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only detach matters: when a row leaves the window while scrollToItemPending is set,
     * selection of the last clip is retried.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            TimelinePanel.this.onChildAttachedAction(view);
        }
    };
    /**
     * Scroll listener of the panel itself. It keeps the slider over its content and reports the
     * new visible range to the helper.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            super.onScrolled(recyclerView, i, i2);
            TimelinePanel.this.scrollSlider(i, i2);
            TimelinePanel.this.notifyScrollPosition(i, i2);
        }
    };
    /**
     * Passed to each track through DragScrollTouchListener. A track's scroll is copied to the
     * panel, the other tracks and the linked view, except while pinching or zooming. Only a
     * finger-driven scroll counts as a user track scroll for the helper.
     */
    private RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            if (!TimelinePanel.this.pinchDetector.isInProgress() && !TimelinePanel.this.zooming && (i != 0 || i2 != 0)) {
                TimelinePanel.this.scrollTracks(recyclerView, i, i2);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    return;
                }
                TimelinePanel.this.layoutHelper.onTracksScrolled(TimelinePanel.this);
            }
        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            // IDLE removes this track's scroll listeners and runs any pending seek, while DRAGGING
            // and SETTLING create the pending seek. Any state change then clears a mode-2
            // selection.
            switch (i) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    TimelinePanel.this.clearScrollListeners(recyclerView);
                    TimelinePanel.this.runPendingSeek();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    TimelinePanel.this.createPendingSeekAction();
                    break;
            }
            TimelinePanel.this.clearSelection(2);
        }

    };

    public TimelinePanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init(context, attributeSet, 0);
    }

    /**
     * Order matters: the slider takes its state from layoutHelper, the lines view wraps
     * layoutHelper, and the adapter needs scrollStateListener. Motion event splitting is off so a
     * multi-finger gesture is not split across rows.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this.context = context;
        LayoutDelegate delegate = null;
        // Styled attributes are read only when inflated from XML; otherwise both flags keep their
        // defaults and no delegate is created.
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet, StyleableIds.timelinePanel, defStyleAttr, 0);
            seekEnabled = array.getBoolean(StyleableIds.timelinePanelSeekEnabled, true);
            autoScrollEnabled = array.getBoolean(StyleableIds.timelinePanelAutoScrollEnabled, true);
            String delegateName = array.getString(StyleableIds.timelinePanelLayoutDelegate);
            delegate = this.createLayoutDelegate(context, delegateName, attributeSet, defStyleAttr, 0);
            array.recycle();
        }
        this.layoutHelper = new ClipLayoutHelper(context, this, delegate);
        this.sliderHelper = new TrimRange(context, this, this.layoutHelper.getSliderState());
        this.sliderHelper.setCallback(this);
        this.sliderHelper.setDraggable(this.seekEnabled);
        this.touchHelper = new TrackLinesView(this.context, this.layoutHelper);
        this.scrollLimiter = new SwipeTracker(DensityUtils.dpToPx(context, 5.0f), DensityUtils.dpToPx(context, 10.0f));

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pinchDetector = new ScaleHelper(context, new ScaleListener());
        setItemAnimator(null);
        setMotionEventSplittingEnabled(false);
        setLayoutDirection(0);
        setSaveEnabled(true);
        this.addOnItemTouchListener(this);
        this.addOnChildAttachStateChangeListener(this.childAttachListener);
        this.addOnScrollListener(this.scrollListener);
        // Draws the slider after all rows, so it appears above the clip it covers.
        this.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(canvas, parent, state);
                if (TimelinePanel.this.sliderHelper != null) {
                    TimelinePanel.this.sliderHelper.draw(canvas);
                }
            }
        });
        this.gestureDetector = new GestureHelper(context, new TouchGestureListener());
        // Vertical scrolling is allowed only while the direction lock chose vertical or a clip is
        // actively selected.
        this.layoutManager = new FixedLinearLayoutManager(this.context) {
            private Rect parentRect = new Rect();
            private Rect childRect = new Rect();

            @Override
            public boolean canScrollVertically() {
                return TimelinePanel.this.allowVerticalScroll || TimelinePanel.this.hasActiveSelection();
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // While a zoom is ending, each finished layout restarts the 200 ms timer, so the
                // zoom finishes only after layouts stop coming.
                if (!TimelinePanel.this.zooming || !TimelinePanel.this.zoomPending) {
                    return;
                }
                TimelinePanel.this.handler.removeMessages(1000);
                TimelinePanel.this.handler.sendEmptyMessageDelayed(1000, 200L);
            }

            // A child already intersecting the panel's hit rectangle is not scrolled to when it
            // requests focus; only fully off-screen children use the default behaviour.
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                parent.getHitRect(this.parentRect);
                child.getHitRect(this.childRect);
                return Rect.intersects(this.parentRect, this.childRect) ? false : super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
            }
        };
        this.setLayoutManager(this.layoutManager);

        this.adapter = new TrackAdapter(context, this.layoutHelper, new DragScrollTouchListener(this.context, this.scrollStateListener));
        this.setAdapter(this.adapter);
    }

    /**
     * A blank or missing class name gives null. Otherwise the class is loaded, the Context
     * constructor is tried before the no-argument one, and the new instance is returned. Every
     * failure becomes an IllegalStateException carrying the XML position and class name. attrs is
     * not null here because the caller runs this only with an AttributeSet.
     */
    private LayoutDelegate createLayoutDelegate(Context context, String delegateName, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (delegateName != null) {
            String fullClassName = delegateName.trim();
            if (!fullClassName.isEmpty()) {

                fullClassName = this.resolveDelegateClass(context, fullClassName);

                ClassLoader classLoader;
                // The layout editor loads the class with the view's own class loader; at run time
                // the context's class loader is used.
                if (isInEditMode()) {
                    classLoader = this.getClass().getClassLoader();
                } else {
                    classLoader = context.getClassLoader();
                }

                Class<? extends LayoutDelegate> delegateClass;
                Constructor<? extends LayoutDelegate> delegateConstructor;

                try {
                    delegateClass = classLoader.loadClass(fullClassName).asSubclass(LayoutDelegate.class);
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException(attrs.getPositionDescription() + StringDecoder2.decode("", "") + fullClassName, ex);
                } catch (ClassCastException ex) {
                    throw new IllegalStateException(attrs.getPositionDescription() + StringDecoder2.decode("", "") + fullClassName, ex);
                }

                Object[] constructorArgs;
                try {
                    delegateConstructor = delegateClass.getConstructor(contextConstructorTypes);
                    constructorArgs = new Object[]{context};
                } catch (NoSuchMethodException firstEx) {
                    try {
                        delegateConstructor = delegateClass.getConstructor();
                        constructorArgs = null;
                    } catch (NoSuchMethodException secondEx) {
                        // The first lookup failure is chained as the cause of the second, so the
                        // exception shows both missing constructors.
                        secondEx.initCause(firstEx);
                        throw new IllegalStateException(attrs.getPositionDescription() + StringDecoder2.decode("", "") + fullClassName, secondEx);
                    }
                }

                try {
                    delegateConstructor.setAccessible(true);
                    return delegateConstructor.newInstance(constructorArgs);
                } catch (InvocationTargetException ex) {
                    throw new IllegalStateException(attrs.getPositionDescription() + StringDecoder2.decode("", "") + fullClassName, ex);
                } catch (InstantiationException ex) {
                    throw new IllegalStateException(attrs.getPositionDescription() + StringDecoder2.decode("", "") + fullClassName, ex);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(attrs.getPositionDescription() + StringDecoder2.decode("", "") + fullClassName, ex);
                } catch (ClassCastException ex) {
                    throw new IllegalStateException(attrs.getPositionDescription() + StringDecoder2.decode("", "") + fullClassName, ex);
                }
            }
        }

        return null;
    }

    /**
     * A leading dot prefixes the application package name, so ".Foo" becomes the package name
     * followed by ".Foo". A name containing the decoded marker is used as written. Any other name
     * is placed under RecyclerView's package. The caller has already rejected an empty name, so
     * charAt(0) is safe.
     */
    private String resolveDelegateClass(Context context, String className) {
        if (className.charAt(0) == '.') {
            return context.getPackageName() + className;
        } else if (className.contains(StringDecoder2.decode("", ""))) {
            return className;
        } else {
            return RecyclerView.class.getPackage().getName() + "." + className;
        }
    }

    /**
     * The wait is five animation frame delays, which gives rows time to lay out before
     * checkItemVisible looks up the cell.
     */
    private void postSelectAfterDelay(final View view, final int adapterIndex, final int layoutIndex) {
        TimelinePanel panel = this;
        view.postDelayed(() -> panel.checkItemVisible(adapterIndex, layoutIndex), ValueAnimator.getFrameDelay() * 5L);
    }

    private void checkItemVisible(int adapterIndex, int layoutIndex) {
        RectF rect = this.selectPositionRect(adapterIndex, layoutIndex);
        // When the cell still has no rectangle, the flag stays set so a later row detach, or the
        // next onItemAdded, retries the selection.
        scrollToItemPending = rect == null;
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + adapterIndex + StringDecoder2.decode("", "") + layoutIndex + StringDecoder2.decode("", "") + this.scrollToItemPending);
    }

    /**
     * Needs both a valid adapter position for the detached row and a last clip with layer and
     * track indices. The flag is cleared before posting, so a retry is made only once per request.
     */
    private void onChildAttachedAction(View view) {
        if (!this.scrollToItemPending) {
            return;
        }
        int position = this.getPositionOf(view);
        ClipInfo hc = this.layoutHelper.getLastClip();
        if (position == -1 || hc == null || hc.getLayerIndex() == -1 || hc.getTrackIndex() == -1) {
            return;
        }
        this.scrollToItemPending = false;
        this.postSelectAfterDelay(view, hc.getLayerIndex(), hc.getTrackIndex());
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + hc.getLayerIndex() + StringDecoder2.decode("", "") + hc.getTrackIndex());
    }

    private int getPositionOf(View view) {
        RecyclerView.ViewHolder holder = this.getChildViewHolder(view);
        return holder != null ? holder.getAdapterPosition() : -1;
    }

    /**
     * With no usable last clip the list scrolls to row 0. Otherwise it scrolls to the clip's layer
     * row and then tries to select the clip after a short delay.
     */
    private void scrollToClip() {
        ClipInfo hc = this.layoutHelper.getLastClip();
        if (hc == null || hc.getLayerIndex() == -1 || hc.getTrackIndex() == -1) {
            this.layoutManager.scrollToPositionWithOffset(0, this.pendingScrollOffsetPx);
            return;
        }
        this.layoutManager.scrollToPositionWithOffset(hc.getLayerIndex(), this.pendingScrollOffsetPx);
        this.postSelectAfterDelay(this, hc.getLayerIndex(), hc.getTrackIndex());
    }

    /**
     * The live pixels-per-second value is preferred; the saved one is used only when the live
     * value is negative. If both are negative nothing is restored.
     */
    private void restoreScrollPosition() {
        float offset = this.getPendingScrollOffset();
        float savedOffset = this.savedState != null ? this.savedState.scrollOffset : -1.0f;
        if (offset < 0.0f && savedOffset >= 0.0f) {
            offset = savedOffset;
        }

        if (offset < 0.0f && savedOffset < 0.0f) {
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
            return;
        }

        this.scrollToClip();
        this.adapter.setZoomLevel(offset);
    }

    /** Binds the panel to its host and listener; (null, null) lets go of them. */
    public void setCallbacks(OverlayHost trackInfo, TimelinePanelListener listener) {
        if (trackInfo == null && listener == null) {
            this.layoutHelper.setTrackHost(null);
            this.layoutHelper.setListener(null);
            return;
        }
        bindTimelineData(trackInfo, listener);
    }

    /**
     * The track sync manager is turned off while host, listener and callbacks are swapped, then
     * back on. Only after that is the scroll position restored, so restoring works against the new
     * bindings.
     */
    public void bindTimelineData(OverlayHost trackInfo, TimelinePanelListener listener) {
        TrackSyncManager.getInstance().setEnabled(false);
        this.layoutHelper.setTrackHost(trackInfo);
        this.layoutHelper.setListener(listener);
        this.layoutHelper.setListChangedCallback(this);
        this.layoutHelper.setTrackInfo(this);
        this.layoutHelper.setSelectionCallback(this.touchHelper);
        if (this.layoutHelper.getRecyclerView() != null) {
            this.layoutHelper.getRecyclerView().setMotionEventSplittingEnabled(false);
        }

        TrackSyncManager.getInstance().setEnabled(true);
        this.restoreScrollPosition();
    }

    /**
     * Returns -1 while a track scroll owns the seek. Otherwise it consumes the stored timestamp
     * and falls back to the current playback position when none was stored.
     */
    private long getSeekTimestampUsAfterActionUp() {
        if (this.pendingSeekAction != null) {
            return -1L;
        }
        long seekTime = this.pendingSeekUs;
        this.pendingSeekUs = -1L;
        return seekTime == -1L ? this.layoutHelper.getTimeState().position : seekTime;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (this.handlePinch(event)) {
            return;
        }

        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();

        if (!this.isSelectionActive(this.selectedItem) || this.ignoreTouch) {
            Logger3.debug(this.tag, StringDecoder2.decode("", "") + action + StringDecoder2.decode("", "") + this.getSelectedPosition(this.selectedItem) + StringDecoder2.decode("", "") + this.getSelectedIndex(this.selectedItem) + StringDecoder2.decode("", "") + this.ignoreTouch);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                this.ignoreTouch = false;
                this.selectAtPoint(x, y);
                this.clearSelection(2);
                PlaybackController timeState = this.layoutHelper.getTimeState();
                if (this.layoutReady) {
                    this.layoutReady = false;
                } else {
                    this.seekTo(timeState.position);
                }
            }
            return;
        }

        switch (action) {
            // The selection moves by the delta since the last event. The auto-scroller is run at
            // once rather than waiting for a frame, and any earlier posted run is removed so only
            // one chain repeats.
            case MotionEvent.ACTION_MOVE: {
                this.moveSelection(x, y, x - this.lastX, y - this.lastY);
                this.autoScroller.setTarget(x, y);
                this.removeCallbacks(this.autoScroller);
                this.autoScroller.run();
                this.lastX = x;
                this.lastY = y;
                ViewCompat.postInvalidateOnAnimation(this);
                break;
            }
            case MotionEvent.ACTION_UP:
            // The drag result (move or trim and its seek) is applied before the touch state is
            // reset, because the reset clears the selection it reads.
            case MotionEvent.ACTION_CANCEL: {
                this.finishSeekDrag(x, y);
                this.resetTouchState(x, y);
                Logger3.debug(this.tag, StringDecoder2.decode("", ""));
                break;
            }
        }
    }

    /**
     * Builds a throwaway cell at the point without drag mode and releases it only if it found its
     * views.
     */
    private void selectAtPoint(float x, float y) {
        CellLayout selection = this.findOrCreateSelection(null, x, y, false);
        if (this.hasValidRect(selection)) {
            selection.release();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (this.isCancelEvent(event)) {
            return false;
        }
        if (this.shouldIgnoreTouch(event)) {
            this.ignoreTouch = true;
            return true;
        }
        if (this.handlePinch(event)) {
            return true;
        }

        this.gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.pendingLongPress = true;
                this.lastX = x;
                this.downX = x;
                this.lastY = y;
                this.downY = y;
                this.cancelAllScrolls();
                this.layoutHelper.onViewAttached(this);
                this.beginTouch(x, y);
                Logger3.debug(this.tag, StringDecoder2.decode("", ""));
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction lock with rounding of the current point. Example: slop 16, dx 30, dy 5
                // makes horizontal true and vertical false. It is decided only while the panel is
                // not being dragged, so the lock holds for the rest of a drag.
                int dx = (int) ((int) (x + 0.5f) - this.downX);
                int dy = (int) ((int) (y + 0.5f) - this.downY);
                if (this.getScrollState() != SCROLL_STATE_DRAGGING) {
                    this.allowHorizontalScroll = Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > this.touchSlop;
                    this.allowVerticalScroll = Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > this.touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.resetTouchState(x, y);
                long seekTime = this.getSeekTimestampUsAfterActionUp();
                if (seekTime != -1L) {
                    this.seekTo(seekTime);
                }
                Logger3.debug(this.tag, StringDecoder2.decode("", ""));
                break;
        }

        float dx = Math.abs(x - this.downX);
        float dy = Math.abs(y - this.downY);
        return (dx > this.touchSlop || dy > this.touchSlop) && this.hasActiveSelection();
    }

    // Synthetic cancel events are dispatched with coordinates far outside the view.
    private boolean isCancelEvent(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_CANCEL && event.getX() <= -1.0737418E9f && event.getY() <= -1.0737418E9f;
    }

    private boolean shouldIgnoreTouch(MotionEvent event) {
        // True during a programmatic smooth scroll or whenever more than one pointer is down.
        return this.smoothScrolling || event.getPointerCount() > 1;
    }

    private boolean handlePinch(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int action = event.getActionMasked();
        // A two-pointer event is a pinch when no slider mode is set, when the slider is dragging,
        // or when a pinch is already running. The end of such a gesture sets longPressed so a long
        // press fired by the same touch is ignored.
        if (pointerCount == 2 && (this.sliderHelper.getMode() == -1 || this.sliderHelper.isDragging() || this.pinchDetector.isInProgress())) {
            this.pinchDetector.onTouchEvent(event);
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP || action == 6) {
                this.longPressed = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Grabs a slider handle at the down point, if any. The drag start time is recorded and the
     * cell under the slider's center is selected with its copy hidden behind the slider. The
     * first-move cleanup is then scheduled.
     */
    private void beginTouch(float x, float y) {
        if (!this.seekEnabled || !this.sliderHelper.isDragging()) {
            return;
        }

        this.sliderHelper.selectHandle(x, y);
        if (!this.sliderHelper.isHandleActive()) {
            return;
        }

        this.autoScrollStartMs = Long.MIN_VALUE;
        this.zoomStartTime = this.layoutHelper.getTimeState().position;
        this.selectAtPoint(x, y);

        RectF bounds = this.sliderHelper.getBoundsWithOffset();
        this.selectedItem = this.findOrCreateSelection(null, bounds.centerX(), bounds.centerY(), false);
        if (this.isSelectionActive(this.selectedItem)) {
            int mode = this.sliderHelper.getMode();
            this.selectedItem.secondHolder.itemView.setAlpha(0.0f);
            this.applySelectionState(this.selectedItem, mode);
            this.scheduleCleanup();
            ViewCompat.postInvalidateOnAnimation(this);
        }
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + TextStyle.nameOf(this.sliderHelper.getMode()));
    }

    private void selectAtPointIfIdle(float x, float y) {
        if (this.pendingSeekAction != null) {
            return;
        }
        this.selectAtPoint(x, y);
    }

    /**
     * Down and last points are set to the release point, so a later move does not see a stale
     * delta. Both auto-scroll timers are reset to their sentinel.
     */
    private void resetTouchState(float x, float y) {
        this.lastX = x;
        this.downX = x;
        this.lastY = y;
        this.downY = y;
        this.autoScrollStartMs = Long.MIN_VALUE;
        this.lastAutoScrollMs = Long.MIN_VALUE;
        this.selectAtPointIfIdle(x, y);
        this.clearSelection(2);
        this.dragTarget = null;
        this.edgeFlag = true;
        this.scrollLimiter.reset();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Keeps the seek inside the selected clip by 10,000 µs. Example: clip 1,000,000 to 5,000,000;
     * 900,000 becomes 1,010,000 and 5,000,000 becomes 4,990,000. The end test uses the original
     * value, so it wins over the start test. Requires a selected item.
     */
    private long clampToSelection(long timestampUs) {
        long startUs = this.selectedItem.item.getTimelineStart();
        long endUs = this.selectedItem.item.getTimelineEnd();
        long clamped = timestampUs <= startUs ? startUs + minStepMicros : timestampUs;
        return timestampUs >= endUs ? endUs - minStepMicros : clamped;
    }

    /**
     * Long-press move: the cell under the down point is rebuilt in drag mode, its gaps are saved
     * for updateDragTarget, its copy is hidden and mode 2 is applied.
     */
    private void startSelectedDrag(float x, float y) {
        this.resetItemAlpha(this.selectedItem);
        this.selectedItem = this.findOrCreateSelection(null, downX, downY, true);
        if (!this.isSelectionActive(this.selectedItem)) {
            return;
        }

        this.selectedLeft = this.selectedItem.leftGap;
        this.selectedRight = this.selectedItem.rightGap;
        this.selectedItem.secondHolder.itemView.setAlpha(0.0f);
        this.applySelectionState(this.selectedItem, 2);
        this.layoutHelper.onClipRefreshedAt(this, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex);
        this.selectAtPoint(x, y);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * True only with a selected cell that has both indices and a slider that is grabbing a handle
     * or in mode two. Gates scrolling and interception.
     */
    private boolean hasActiveSelection() {
        return this.selectedItem != null && (this.sliderHelper.isHandleActive() || this.sliderHelper.isModeTwo())
                && this.selectedItem.adapterIndex != -1 && this.selectedItem.layoutIndex != -1;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    private RecyclerView.Adapter<?> getAdapterAt(int position) {
        RecyclerView trackView = this.getTrackViewAt(position);
        return trackView != null ? trackView.getAdapter() : null;
    }

    private List<RecyclerView> getAllTracks() {
        return this.adapter.getRecyclerViews();
    }

    /**
     * Returns {adapterIndex, layoutIndex} of a complete selection, or {-1, -1}.
     */
    @Override
    public int[] getDraggedPosition() {
        if (this.isSelectionActive(this.selectedItem)) {
            return new int[]{this.selectedItem.adapterIndex, this.selectedItem.layoutIndex};
        }
        return new int[]{-1, -1};
    }

    @Override
    public void cancelTouch() {
        if (this.zooming) {
            return;
        }

        long eventTime = System.currentTimeMillis();
        // Sends a synthetic cancel through the helper, clearing a mode-3 selection, then rebinds
        // every row.
        this.cancelSelectionTouch(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, -2.1474836E9f, -2.1474836E9f, 0));
        this.adapter.notifyDataSetChanged();
    }

    public void refreshAll() {
        this.stopChildScrolls();
        this.stopScroll();
        // A synthetic ACTION_UP is sent only when a slider mode is set, and the pending tap seek
        // is dropped so the reset does not trigger a seek.
        if (this.sliderHelper.getMode() != -1) {
            long eventTime = SystemClock.uptimeMillis();
            this.dispatchSelectionEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, -2.1474836E9f, -2.1474836E9f, 0));
            this.pendingSeekUs = -1L;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Indices are captured first because clearSelection(3) may null selectedItem. The old cell's
     * row is rebound and the helper gets the event with the old indices, which are -1 when nothing
     * was selected.
     */
    private void dispatchSelectionEvent(MotionEvent event) {
        int adapterIndex = this.selectedItem != null ? this.selectedItem.adapterIndex : -1;
        int layoutIndex = this.selectedItem != null ? this.selectedItem.layoutIndex : -1;
        this.clearSelection(3);
        RecyclerView.Adapter<?> adapter = this.getAdapterAt(adapterIndex);
        if (adapter != null) {
            adapter.notifyItemChanged(layoutIndex);
        }
        this.layoutHelper.onClipTouchMove(this, event, adapterIndex, layoutIndex);
    }

    public void setPendingScrollPositionOffset(int offsetPx) {
        this.pendingScrollOffsetPx = offsetPx;
    }

    private void clearAllScrollListeners() {
        List<RecyclerView> tracks = this.getAllTracks();
        if (tracks != null && tracks.size() > 0) {
            for (RecyclerView track : tracks) {
                track.clearOnScrollListeners();
            }
        }
    }

    private void stopChildScrolls() {
        List<RecyclerView> tracks = this.adapter.getRecyclerViews();
        if (tracks != null) {
            for (RecyclerView track : tracks) {
                this.cancelScroll(track);
            }
        }
    }

    /**
     * Stops the panel and each track and removes the tracks' scroll listeners; unlike
     * cancelAllScrolls it does not touch the linked view.
     */
    @Override
    public void halt() {
        this.stopScroll();
        List<RecyclerView> tracks = this.getAllTracks();
        if (tracks != null && tracks.size() > 0) {
            for (RecyclerView track : tracks) {
                track.clearOnScrollListeners();
                this.cancelScroll(track);
            }
        }
    }

    @Override
    public void syncScroll(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }

        this.resetScrollFlags();
        this.cancelPendingLongPress();
        this.scrollSlider(dx, dy);
        this.scrollOtherTracks(null, dx, dy);
        this.clearSelection(2);
    }

    private void cancelPendingLongPress() {
        if (this.pendingLongPress) {
            this.clearAllScrollListeners();
            this.pendingLongPress = false;
        }
    }

    @Override
    public boolean isSmoothScrolling() {
        return this.smoothScrolling;
    }

    /**
     * The lines view is refreshed in all cases; the clip's row is refreshed only when a clip is
     * given.
     */
    @Override
    public void onAdded(ClipInfo hc) {
        if (this.touchHelper != null) {
            this.touchHelper.refresh();
        }

        if (hc != null) {
            this.refreshVisibleClip(hc);
        }
    }

    /**
     * A fully visible layer row is rebound and marked for a selection retry. A layer at or past
     * the last segment index is treated as a new row: insertion plus a rebind of every row. Any
     * other row is rebound. Visible positions are refreshed after the next main-loop pass.
     */
    private void refreshVisibleClip(ClipInfo hc) {
        int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = this.layoutManager.findLastCompletelyVisibleItemPosition();
        if (hc.getLayerIndex() >= firstVisible && hc.getLayerIndex() <= lastVisible) {
            this.scrollToItemPending = true;
            this.adapter.notifyItemChanged(hc.getLayerIndex());
            this.updateVisiblePositionsLater();
            return;
        }

        if (hc.getLayerIndex() >= this.layoutHelper.getSegmentCount() - 1) {
            this.adapter.notifyItemInserted(hc.getLayerIndex());
            this.adapter.notifyItemRangeChanged(0, this.layoutHelper.getSegmentCount());
        } else {
            this.adapter.notifyItemChanged(hc.getLayerIndex());
        }
        this.updateVisiblePositionsLater();
    }

    @Override
    public void zoomTo(float scale) {
        PaintHelper.scale = scale;
        this.layoutHelper.onClipExpanded(this, true);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean beginZoom() {
        if (this.zoomPending) {
            this.handler.removeMessages(1000);
            this.zoomPending = false;
        }
        this.setZooming(true);
        PaintHelper.scale = 1.0f;
        PaintHelper.strokeWidth = CellItemHelper.getPerSecondRenderSize();
        this.layoutHelper.onClipExpanded(this, true);
        this.stopChildScrolls();
        this.stopScroll();
        if (this.sliderHelper.getMode() != -1) {
            long eventTime = SystemClock.uptimeMillis();
            this.cancelSelectionTouch(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, -2.1474836E9f, -2.1474836E9f, 0));
        }
        return true;
    }

    @Override
    public void endZoom() {
        this.zoomPending = true;
        PaintHelper.scale = 1.0f;
        this.adapter.notifyDataSetChanged();
        this.handler.removeMessages(1000);
        this.handler.sendEmptyMessageDelayed(1000, 500L);
    }

    private void setZooming(boolean isZooming) {
        this.zooming = isZooming;
        PaintHelper.overlayEnabled = isZooming;
    }

    private void resetSeekToCurrentTime() {
        // Stores the current playback position, moved off the selected clip's edges, as the
        // timestamp to seek to on release.
        this.pendingSeekUs = this.avoidClipEdges(this.layoutHelper.getTimeState().position);
    }

    /**
     * Only the removed clip's own row adapter is rebound, and the slider is reset after five frame
     * delays; a clip without a layer index is only logged.
     */
    @Override
    public void onItemRemoved(ClipInfo hc) {
        if (hc != null && hc.getLayerIndex() != -1) {
            RecyclerView.Adapter<?> adapter = this.getAdapterAt(hc.getLayerIndex());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.postSliderReset();
            if (this.touchHelper != null) {
                this.touchHelper.refresh();
            }
        } else {
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Only rows that are TrackView instances get the flag; other RecyclerView rows are left alone.
     */
    public void setIgnoreAllTouchEvent(boolean ignore) {
        List<RecyclerView> tracks = this.getAllTracks();
        for (RecyclerView track : tracks) {
            if (track instanceof TrackView) {
                ((TrackView) track).setIgnoreAllTouchEvent(ignore);
            }
        }
    }

    private void updateVisiblePositionsLater() {
        this.handler.post(this::updateVisiblePositions);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TrackSyncManager.getInstance().setEnabled(false);
        this.layoutHelper.setListChangedCallback(this);
        this.layoutHelper.setTrackInfo(this);
        this.layoutHelper.setSelectionCallback(this.touchHelper);
        if (this.layoutHelper.getRecyclerView() != null) {
            this.layoutHelper.getRecyclerView().setMotionEventSplittingEnabled(false);
        }
        TrackSyncManager.getInstance().setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.layoutHelper.release();
        this.layoutHelper.removeListChangedCallback(this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedTimelineState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        this.savedState = (SavedTimelineState) state;
        super.onRestoreInstanceState(this.savedState.getSuperState());
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + this.savedState.scrollOffset + StringDecoder2.decode("", "") + this.savedState.clipPosition + StringDecoder2.decode("", "") + this.savedState.clipOffset);
        this.adapter.setZoomLevel(this.savedState.scrollOffset);
        if (this.savedState.clipPosition != -1 && this.savedState.clipOffset != -1) {
            this.postSelectAfterDelay(this, this.savedState.clipPosition, this.savedState.clipOffset);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedTimelineState state = new SavedTimelineState(super.onSaveInstanceState());
        state.scrollOffset = this.getPendingScrollOffset();
        ClipInfo hc = this.layoutHelper.getLastClip();
        if (hc != null) {
            state.clipPosition = hc.getLayerIndex();
            state.clipOffset = hc.getTrackIndex();
        }
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + state.scrollOffset + StringDecoder2.decode("", "") + state.clipPosition + StringDecoder2.decode("", "") + state.clipOffset);
        return state;
    }

    private float getPendingScrollOffset() {
        return this.layoutHelper.getPixelsPerSecond();
    }

    @Override
    public void onItemAdded(ClipInfo hc) {
        Logger3.debug(this.tag, StringDecoder2.decode("", ""));
        int layerIndex = -1;
        if (hc != null) {
            layerIndex = hc.getLayerIndex();
        }
        int trackIndex = -1;
        if (hc != null) {
            trackIndex = hc.getTrackIndex();
        }
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + hc + StringDecoder2.decode("", "") + layerIndex
                + StringDecoder2.decode("", "") + trackIndex);

        if (this.sliderHelper.isModeTwo()) {
            return;
        }

        if (layerIndex < 0 && trackIndex < 0) {
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
            this.clearSelection(3);
            return;
        }

        if (this.selectedItem != null && this.selectedItem.adapterIndex == layerIndex && this.selectedItem.layoutIndex == trackIndex) {
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
            return;
        }

        if (this.scrollToItemPending) {
            this.scrollToItemPending = false;
            TimelinePanel panel = this;
            int finalLayerIndex = layerIndex;
            int finalTrackIndex = trackIndex;
            this.handler.post(() -> panel.selectPositionDeferred(finalLayerIndex, finalTrackIndex));
        } else {
            this.scrollToPosition(layerIndex, trackIndex);
        }
    }

    private void selectPositionDeferred(int adapterIndex, int layoutIndex) {
        this.scrollToPosition(adapterIndex, layoutIndex);
    }

    /**
     * A fully visible row is selected at once, with a delayed retry if the cell has no rectangle
     * yet. Otherwise vertical scrolling is forced, and a one-shot listener selects the cell when
     * the scroll settles, before the smooth scroll starts.
     */
    private void scrollToPosition(final int adapterIndex, final int layoutIndex) {
        this.clearSelection(3);
        int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = this.layoutManager.findLastCompletelyVisibleItemPosition();
        RectF rect = this.selectPositionRect(adapterIndex, layoutIndex);
        if (adapterIndex >= firstVisible && adapterIndex <= lastVisible) {
            if (rect == null) {
                this.postSelectAfterDelay(this, adapterIndex, layoutIndex);
            }
            return;
        }

        this.setVerticalScrollMode();
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != SCROLL_STATE_IDLE) {
                    return;
                }

                TimelinePanel.this.resetScrollFlags();
                recyclerView.removeOnScrollListener(this);
                TimelinePanel.this.selectPositionRect(adapterIndex, layoutIndex);
            }
        });

        if (adapterIndex != -1) {
            this.smoothScrollToPosition(adapterIndex);
        }
    }

    /**
     * The previous cell's copy is made visible again before a new cell is built at the center of
     * the target rectangle. The rectangle is returned even when the new cell is incomplete; only a
     * missing row or holder gives null.
     */
    private RectF selectPositionRect(int adapterIndex, int layoutIndex) {
        this.resetItemAlpha(this.selectedItem);
        RecyclerView.ViewHolder holder = this.getViewHolderAt(adapterIndex, layoutIndex);
        RectF rect = this.getRectForHolder(holder, adapterIndex, layoutIndex);
        if (rect == null) {
            return null;
        }

        this.selectedItem = this.findOrCreateSelection(null, rect.centerX(), rect.centerY(), false);
        if (!this.isSelectionActive(this.selectedItem)) {
            return rect;
        }

        this.applySelectionState(this.selectedItem, 3);
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + this.getSelectedPosition(this.selectedItem) + StringDecoder2.decode("", "") + this.getSelectedIndex(this.selectedItem) + StringDecoder2.decode("", "") + this.getSelectedRectOf(this.selectedItem));
        return rect;
    }

    /**
     * Finds the holder for a cell only through a LinearLayoutManager row; views that are not laid
     * out give null.
     */
    private RecyclerView.ViewHolder getViewHolderAt(int position, int index) {
        RecyclerView trackView = this.getTrackViewAt(position);
        if (trackView == null || !(trackView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }

        View child = ((LinearLayoutManager) trackView.getLayoutManager()).findViewByPosition(index);
        return child != null ? trackView.getChildViewHolder(child) : null;
    }

    private RectF getRectAt(int position, int index) {
        RecyclerView.ViewHolder holder = this.getViewHolderAt(position, index);
        return this.getRectForHolder(holder, position, index);
    }

    private RectF getRectOfSelection(CellLayout selection) {
        if (selection == null) {
            return null;
        }
        return this.getRectAt(selection.adapterIndex, selection.layoutIndex);
    }

    /**
     * The helper's rectangle is relative to the row, so it is shifted down by the row's top into
     * panel coordinates. Example: row top 120, clip top 10 gives 130.
     */
    private RectF getRectForHolder(RecyclerView.ViewHolder holder, int position, int index) {
        RecyclerView trackView = this.getTrackViewAt(position);
        if (trackView == null || holder == null) {
            return null;
        }

        RectF bounds = new RectF(trackView.getLeft(), trackView.getTop(), trackView.getRight(), trackView.getBottom());
        RectF clipRect = TrackLayoutUtils.getLayoutBounds(this.layoutHelper, trackView, holder, position, index);
        if (clipRect != null) {
            clipRect.offset(0.0f, bounds.top);
        }
        return clipRect;
    }

    private RecyclerView getTrackViewAt(int position) {
        if (this.layoutManager == null) {
            return null;
        }

        View child = this.layoutManager.findViewByPosition(position);
        return child instanceof RecyclerView ? (RecyclerView) child : null;
    }

    /**
     * Shows the cell's copy again. When the cell is complete, the holder now bound at its position
     * is shown too, since it may be a different view after rebinding.
     */
    private void resetItemAlpha(CellLayout selection) {
        if (selection == null || selection.secondHolder == null || selection.secondHolder.itemView == null) {
            return;
        }

        selection.secondHolder.itemView.setAlpha(1.0f);
        selection.secondHolder.itemView.invalidate();
        if (!selection.isComplete()) {
            return;
        }

        RecyclerView.ViewHolder holder = this.getViewHolderAt(selection.adapterIndex, selection.layoutIndex);
        if (holder == null || holder.itemView == null) {
            return;
        }
        holder.itemView.setAlpha(1.0f);
        holder.itemView.invalidate();
    }

    @Override
    public void onRemoved(ClipInfo hc) {
        if (this.touchHelper != null) {
            this.touchHelper.refresh();
        }

        if (hc.getLayerIndex() == -1 || hc.getTrackIndex() == -1) {
            Logger3.debug(this.tag, StringDecoder2.decode("", "") + hc.getLayerIndex() + StringDecoder2.decode("", "") + hc.getTrackIndex());
            return;
        }

        this.adapter.notifyDataSetChanged();
        this.onClipRefreshedAt(hc.getLayerIndex(), hc.getTrackIndex());
    }

    /**
     * Only the cell currently selected is cleared, and the helper then schedules a refresh of the
     * visible rows.
     */
    private void onClipRefreshedAt(final int adapterIndex, final int layoutIndex) {
        if (this.selectedItem == null || this.selectedItem.adapterIndex != adapterIndex || this.selectedItem.layoutIndex != layoutIndex) {
            return;
        }
        this.clearSelection(3);
        this.layoutHelper.scheduleVisibleRefresh(this);
    }

    @Override
    public void onItemUpdated(ClipInfo hc, int leftBoundTimeUs, int leftModified, int rightBoundTimeUs, int rightModified) {
    }

    @Override
    public void onDragCancel() {
        this.stopChildScrolls();
        long eventTime = SystemClock.uptimeMillis();
        this.onTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, -2.1474836E9f, -2.1474836E9f, 0));
        this.stopScroll();
    }

    @Override
    public void onRangeChanged(TrimRange helper) {
        RectF rect = this.getSelectedRect();
        CellLayout selection = this.findOrCreateSelection(null, rect.centerX(), rect.centerY(), false);
        if (this.isSelectionActive(selection)) {
            this.selectedItem = selection;
            this.applySelectionState(selection, this.sliderHelper.getMode());
        } else if (this.isSelectionActive(this.selectedItem)) {
            this.postSelectAfterLayout(this.selectedItem.adapterIndex, this.selectedItem.layoutIndex);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Starts from the slider bounds but uses the live holder rectangle of a complete selection
     * when it can be found.
     */
    private RectF getSelectedRect() {
        RectF rect = this.sliderHelper.getBoundsWithOffset();
        if (this.isSelectionActive(this.selectedItem)) {
            RecyclerView.ViewHolder holder = this.getViewHolderAt(this.selectedItem.adapterIndex, this.selectedItem.layoutIndex);
            RectF offsetRect = this.getRectForHolder(holder, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex);
            if (offsetRect != null) {
                rect.set(offsetRect);
            }
        }
        return rect;
    }

    private void postSliderReset() {
        TimelinePanel panel = this;
        this.postDelayed(() -> panel.resetSlider(), ValueAnimator.getFrameDelay() * 5L);
    }

    private void resetSlider() {
        this.sliderHelper.reset();
    }

    /**
     * Posted on the row view, so nothing happens if the row is not currently laid out.
     */
    private void postSelectAfterLayout(final int adapterIndex, final int layoutIndex) {
        View trackView = this.getTrackViewAt(adapterIndex);
        if (trackView == null) {
            return;
        }

        TimelinePanel panel = this;
        trackView.postDelayed(() -> panel.selectAfterLayout(adapterIndex, layoutIndex), ValueAnimator.getFrameDelay() * 20L);
    }

    /**
     * If the cell still cannot be selected after the delay, a synthetic cancel clears the mode-3
     * selection and tells the helper.
     */
    private void selectAfterLayout(int adapterIndex, int layoutIndex) {
        this.selectPositionRect(adapterIndex, layoutIndex);
        if (!this.isSelectionActive(this.selectedItem)) {
            long eventTime = SystemClock.uptimeMillis();
            this.cancelSelectionTouch(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, -2.1474836E9f, -2.1474836E9f, 0));
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void runPendingSeek() {
        if (this.pendingSeekAction != null) {
            this.pendingSeekAction.run();
        } else {
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Only when the slider has no width, its bounds are set to the minimum width at the cell's far
     * edge. Example: cell 100 to 400, minimum 30, left mode gives 370 to 400; right mode gives 100
     * to 130. Requires a selected item.
     */
    private void applyFixedSliderWidth() {
        if (this.sliderHelper.getWidth() > 0.0f) {
            return;
        }
        int adapterIndex = this.selectedItem.adapterIndex;
        int layoutIndex = this.selectedItem.layoutIndex;
        float minWidth = this.layoutHelper.getMinSliderWidth();
        RectF rect = this.getRectForHolder(this.getViewHolderAt(adapterIndex, layoutIndex), adapterIndex, layoutIndex);
        if (rect != null) {
            RectF bounds = new RectF(rect);
            if (this.sliderHelper.isLeftMode()) {
                bounds.left = bounds.right - minWidth;
            } else {
                bounds.right = bounds.left + minWidth;
            }
            this.sliderHelper.setBounds(bounds);
        }
    }

    /**
     * Like dispatchSelectionEvent but without rebinding the row.
     */
    private void cancelSelectionTouch(MotionEvent event) {
        int adapterIndex = this.selectedItem != null ? this.selectedItem.adapterIndex : -1;
        int layoutIndex = this.selectedItem != null ? this.selectedItem.layoutIndex : -1;
        this.clearSelection(3);
        this.layoutHelper.onClipTouchMove(this, event, adapterIndex, layoutIndex);
    }

    // Keeps a seek position from landing exactly on the selected clip's edges.
    private long avoidClipEdges(long timestampUs) {
        // Example with the 10,000 µs step: start 2,000,000, so 1,995,000 becomes 2,010,000; end
        // 6,000,000, so 6,004,000 becomes 5,990,000. The end check runs last and wins, and the
        // result is never below 0.
        if (!this.isSelectionActive(this.selectedItem)) {
            return timestampUs;
        }
        long startUs = this.selectedItem.item.getTimelineStart();
        long endUs = this.selectedItem.item.getTimelineEnd();
        long step = minStepMicros;
        long adjusted;
        if (timestampUs >= startUs - step && timestampUs <= startUs) {
            adjusted = startUs + step;
        } else {
            adjusted = timestampUs;
        }
        if (timestampUs <= endUs + step && timestampUs >= endUs) {
            adjusted = endUs - step;
        }
        Logger3.info(this.tag, StringDecoder2.decode("", "") + startUs
                + StringDecoder2.decode("", "") + timestampUs + StringDecoder2.decode("", "") + endUs
                + StringDecoder2.decode("", "") + adjusted);
        return Math.max(0L, adjusted);
    }

    /**
     * The helper applies the trim and returns a timestamp, capped at total duration. The distance
     * from the current playback position, converted to pixels, is smooth-scrolled so playback
     * lines up with the trimmed edge.
     */
    private long applyTrim(float offset) {
        long maxUs = this.layoutHelper.getTotalDurationUs();
        long trimmedUs = Math.min(maxUs, this.layoutHelper.trimClip(this, this.selectedItem.adapterIndex,
                this.selectedItem.layoutIndex, offset, this.sliderHelper.isLeftMode()));
        this.adapter.notifyItemChanged(this.selectedItem.viewIndex);
        long deltaUs = trimmedUs - this.layoutHelper.getTimeState().position;
        float scrollOffset = CellItemHelper.timestampUsConvertOffset(deltaUs);
        if (scrollOffset != 0.0f) {
            this.smoothScrollByOffset(scrollOffset);
        } else {
            Logger3.debug(this.tag, String.format(Locale.ENGLISH, StringDecoder2.decode("", ""),
                    Float.valueOf(scrollOffset), Long.valueOf(deltaUs)));
        }
        return trimmedUs;
    }

    private int getSelectedPosition(CellLayout selection) {
        return selection != null ? selection.adapterIndex : -1;
    }

    private int getSelectedIndex(CellLayout selection) {
        return selection != null ? selection.layoutIndex : -1;
    }

    private ClipInfo getSelectedClip(CellLayout selection) {
        return selection != null ? selection.item : null;
    }

    private RectF getSelectedRectOf(CellLayout selection) {
        return selection != null ? selection.drawRect : null;
    }

    /**
     * Handle 0 is passed to the helper as true, any other handle as false.
     */
    private void applyHitRect(Rect rect, int handle) {
        if (this.isSelectionActive(this.selectedItem)) {
            this.layoutHelper.onHandleClicked(this, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex,
                    rect.left, rect.top, handle == 0);
        }
    }

    /**
     * The offset is applied only to the bound of the handle being dragged; the other bound is
     * computed with offset 0.
     */
    private void updateTrimBounds(float offset) {
        if (this.isSelectionActive(this.selectedItem)) {
            boolean leftHandle = this.sliderHelper.isLeftMode();
            this.sliderHelper.setStartBound(this.layoutHelper.getStartBound(this.selectedItem.item, leftHandle ? offset : 0.0f));
            this.sliderHelper.setEndBound(this.layoutHelper.getEndBound(this.selectedItem.item, !leftHandle ? offset : 0.0f));
            this.layoutHelper.onClipTrimming(this, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex, offset, leftHandle);
        }
    }

    /**
     * The source track, which has already moved, is skipped. A failure in one track is logged so
     * the remaining tracks still scroll.
     */
    private void scrollOtherTracks(RecyclerView source, int dx, int dy) {
        for (RecyclerView track : this.getAllTracks()) {
            if (track != source) {
                try {
                    track.scrollBy(dx, dy);
                } catch (Exception ex) {
                    Logger3.error(this.tag, StringDecoder2.decode("", ""), ex);
                }
            }
        }
    }

    private void selectAtEvent(MotionEvent event, float x, float y) {
        this.selectedItem = this.findOrCreateSelection(null, x, y, false);
        if (this.isSelectionActive(this.selectedItem)) {
            this.pendingSeekUs = this.computeSeekTimestampUs();
            this.applySelectionState(this.selectedItem, 3);
            this.layoutHelper.onClipTap(this, event, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex);
        }
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + this.getSelectedPosition(this.selectedItem)
                + StringDecoder2.decode("", "") + this.getSelectedIndex(this.selectedItem)
                + StringDecoder2.decode("", "") + this.getSelectedClip(this.selectedItem));
    }

    /**
     * Scrolls the panel, moves the slider, scrolls every track except the source, then scrolls the
     * linked view. A zero delta does nothing.
     */
    private void scrollTracks(RecyclerView source, int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        this.scrollBy(dx, dy);
        this.scrollSlider(dx, dy);
        this.scrollOtherTracks(source, dx, dy);
        RecyclerView linked = this.layoutHelper.getLinkedRecyclerView();
        if (linked != null) {
            linked.scrollBy(dx, dy);
        }
    }

    private void notifySliderMoved() {
        Rect rect = this.sliderHelper.getActiveHandleBounds();
        if (rect != null && this.isSelectionActive(this.selectedItem)) {
            this.layoutHelper.onSliderMoved(this, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex, rect.left, rect.top);
        }
    }

    /**
     * The slider moves opposite to the content, only while dragging. Example: content scrolls
     * dx=+20, slider moves -20.
     */
    private void scrollSlider(int dx, int dy) {
        if (this.sliderHelper.isDragging()) {
            this.sliderHelper.moveBy(-dx, -dy);
            this.notifySliderMoved();
        }
    }

    private void seekTo(long timestampUs) {
        long adjustedUs = this.avoidClipEdges(timestampUs);
        this.layoutHelper.onSeek(this, adjustedUs);
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + adjustedUs);
    }

    /**
     * The completely visible positions are cached in the fields used by canInsertNewTrack before
     * the report is built.
     */
    private void notifyScrollPosition(int dx, int dy) {
        VisibleRangeInfo info = new VisibleRangeInfo();
        this.firstVisiblePos = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        this.lastVisiblePos = this.layoutManager.findLastCompletelyVisibleItemPosition();
        info.dx = dx;
        info.dy = dy;
        info.itemCount = this.layoutHelper.getSegmentCount();
        info.firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        info.firstCompletelyVisiblePosition = this.firstVisiblePos;
        info.lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
        info.lastCompletelyVisiblePosition = this.lastVisiblePos;
        this.layoutHelper.onScrollStateUpdated(this, info);
    }

    /**
     * Cancels touch and stops scrolling on the panel, every track and the linked view, and removes
     * the scroll listeners of all but the panel.
     */
    private void cancelAllScrolls() {
        this.stopScroll();
        List<RecyclerView> tracks = this.getAllTracks();
        if (tracks != null && tracks.size() > 0) {
            for (RecyclerView track : tracks) {
                this.cancelScroll(track);
                track.clearOnScrollListeners();
            }
        }
        RecyclerView linked = this.layoutHelper.getLinkedRecyclerView();
        if (linked != null) {
            this.cancelScroll(linked);
            linked.clearOnScrollListeners();
        }
    }

    /**
     * In mode two, the first time the pointer leaves the cell's original rectangle while inside
     * the panel height, the cell's offsets are refreshed and edgeFlag drops. Mode two moves the
     * slider horizontally and follows the target row's top. Handle mode drags the edge, runs the
     * first-move cleanup and updates trim bounds.
     */
    private void moveSelection(float x, float y, float deltaX, float deltaY) {
        if (y >= 0.0f && y <= getHeight() && this.edgeFlag && this.sliderHelper.isModeTwo()) {
            RectF startRect = this.selectedItem.itemRect;
            if (startRect != null && !startRect.contains(x, y)) {
                this.edgeFlag = false;
                this.selectedItem.refreshOffsets(this.layoutHelper, true);
            }
        }
        LayoutInfo layoutInfo = this.createLayoutInfo(x, y, deltaX, deltaY);
        if (this.sliderHelper.isModeTwo()) {
            CellLayout target = this.dragTarget;
            if (target != null && target.drawRect != null) {
                this.sliderHelper.setInsertNewTrack(this.canInsertNewTrack(y));
                this.sliderHelper.setTop(this.dragTarget.drawRect.top);
            }
            this.sliderHelper.moveBy(layoutInfo.moveX, 0.0f);
        } else if (this.sliderHelper.isHandleActive()) {
            this.sliderHelper.dragBy(layoutInfo.moveX, layoutInfo.scrolledOffset);
            this.runPendingCleanup();
            this.notifySliderMoved();
            this.updateTrimBounds(layoutInfo.sliderOffset + layoutInfo.scrolledOffset);
        }
    }

    /**
     * A move within one row rebinds one row. Across rows it rebinds the span from the lower view
     * index to the higher one. Example: view indices 2 and 5 give start 2, count 4. A target
     * without indices is only logged.
     */
    private void moveToTarget(float offset) {
        CellLayout target = this.dragTarget;
        int targetIndex = target.adapterIndex;
        if (targetIndex != -1) {
            int targetLayoutIndex = target.layoutIndex;
            if (targetLayoutIndex != -1) {
                if (this.layoutHelper.moveClip(this, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex,
                        targetIndex, targetLayoutIndex, offset, 0.0f)) {
                    if (this.selectedItem.adapterIndex == this.dragTarget.adapterIndex) {
                        this.adapter.notifyItemChanged(this.selectedItem.viewIndex);
                    } else {
                        this.adapter.notifyItemRangeChanged(Math.min(this.selectedItem.viewIndex, this.dragTarget.viewIndex),
                                Math.abs(this.selectedItem.viewIndex - this.dragTarget.viewIndex) + 1);
                    }
                }
                return;
            }
        }
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + this.dragTarget.adapterIndex
                + StringDecoder2.decode("", "") + this.dragTarget.layoutIndex);
    }

    /**
     * The target row index equals the segment count, so the clip goes to a new row at position 0;
     * every row is rebound after the insertion.
     */
    private void moveToNewTrack(float offset) {
        if (this.layoutHelper.moveClip(this, this.selectedItem.adapterIndex, this.selectedItem.layoutIndex,
                this.layoutHelper.getSegmentCount(), 0, offset, 0.0f)) {
            this.adapter.notifyItemInserted(this.selectedItem.adapterIndex);
            this.adapter.notifyItemRangeChanged(0, this.layoutHelper.getSegmentCount());
        }
    }

    private void resetScrollFlags() {
        this.allowHorizontalScroll = true;
        this.allowVerticalScroll = false;
    }

    private void setVerticalScrollMode() {
        this.allowHorizontalScroll = false;
        this.allowVerticalScroll = true;
    }

    private void runPendingCleanup() {
        Runnable action = this.pendingCleanupAction;
        if (action != null) {
            action.run();
            this.pendingCleanupAction = null;
        }
    }

    /**
     * Ignored while a smooth scroll runs. ScrollOffsetProperty scrolls by the difference between
     * animated values. Example: offset 45.6 rounds to 46; values 0, 12, 30, 46 scroll 12, 18 and
     * 16. The end clears the flag and resets the slider.
     */
    private void smoothScrollByOffset(float offset) {
        if (this.smoothScrolling) {
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
            return;
        }
        Logger3.debug(this.tag, StringDecoder2.decode("", "") + offset);
        this.smoothScrolling = true;
        this.resetScrollFlags();
        ObjectAnimator animator = ObjectAnimator.ofInt(this, new ScrollOffsetProperty(StringDecoder2.decode("", "")),
                new int[]{0, Math.round(offset)}).setDuration(100L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                TimelinePanel.this.smoothScrolling = false;
                TimelinePanel.this.sliderHelper.reset();
            }
        });
        animator.start();
    }

    /**
     * The tracker filters the delta with the helper's snap offset for the moved range; a light
     * haptic fires only on the step where the tracker first locks.
     */
    private float snapMove(float start, float end, float delta) {
        boolean wasSnapped = this.scrollLimiter.isLocked();
        float snapOffset = this.layoutHelper.getMoveSnapOffset(start, end);
        float result = this.scrollLimiter.filter(delta, snapOffset);
        if (!wasSnapped && this.scrollLimiter.isLocked()) {
            HapticUtils.performLightHaptic(this);
        }
        return result;
    }

    /**
     * Room on the right is the right gap minus the offset already moved. Example: gap 50, offset
     * 20, room 30; a snapped 40 becomes 30.
     */
    private float clampMoveRight(LayoutInfo layoutInfo) {
        float deltaX = layoutInfo.deltaX;
        float offset = layoutInfo.sliderOffset + layoutInfo.scrolledOffset;
        float rightSpace = this.selectedItem.rightGap - offset;
        float snapped = this.snapMove(this.selectedItem.startX + offset, this.selectedItem.endX + offset, deltaX);
        return !(rightSpace - snapped < 0.0f) ? snapped : rightSpace;
    }

    /**
     * Room on the left is the left gap plus the offset. Example: gap 50, offset -20, room 30; a
     * snapped -40 becomes -30.
     */
    private float clampMoveLeft(LayoutInfo layoutInfo) {
        float deltaX = layoutInfo.deltaX;
        float offset = layoutInfo.sliderOffset + layoutInfo.scrolledOffset;
        float leftSpace = this.selectedItem.leftGap + offset;
        float snapped = this.snapMove(this.selectedItem.startX + offset, this.selectedItem.endX + offset, deltaX);
        return leftSpace + snapped < 0.0f ? -leftSpace : snapped;
    }

    private float getMovedEnd(float sliderOffset, float scrolledOffset) {
        return this.selectedItem.endX + sliderOffset + scrolledOffset;
    }

    /**
     * Negative deltas go through the left clamp and positive ones through the right clamp; a zero
     * delta stays 0.
     */
    private float computeMoveDelta(LayoutInfo layoutInfo) {
        float deltaX = layoutInfo.deltaX;
        float delta = deltaX < 0.0f ? this.clampMoveLeft(layoutInfo) : deltaX;
        return layoutInfo.deltaX > 0.0f ? this.clampMoveRight(layoutInfo) : delta;
    }

    /**
     * Mode two finishes a move; an active handle finishes a trim, whose timestamp wins. A valid
     * timestamp refreshes the lines view and seeks. Nothing happens without a selection, its track
     * rectangle and slider bounds.
     */
    private void finishSeekDrag(float x, float y) {
        CellLayout selection = this.selectedItem;
        if (selection != null && selection.trackRect != null && this.sliderHelper.getBoundsWithOffset() != null) {
            float scrolledOffset = this.getScrolledOffset();
            float sliderOffset = this.getSliderOffset();
            float offset = sliderOffset + scrolledOffset;
            long timestampUs;
            if (this.sliderHelper.isModeTwo()) {
                timestampUs = this.finishMove(offset);
            } else {
                timestampUs = -1L;
            }
            if (this.sliderHelper.isHandleActive()) {
                timestampUs = this.applyTrim(offset);
            }
            if (timestampUs != -1L) {
                this.touchHelper.refresh();
                this.seekTo(timestampUs);
            }
            Logger3.debug(this.tag, StringDecoder2.decode("", "") + scrolledOffset
                    + StringDecoder2.decode("", "") + sliderOffset
                    + StringDecoder2.decode("", "") + timestampUs);
            return;
        }
        Logger3.debug(this.tag, StringDecoder2.decode("", ""));
    }

    private float snapTrim(float edge, float delta) {
        boolean wasSnapped = this.scrollLimiter.isLocked();
        float snapOffset = this.layoutHelper.getTrimSnapOffset(edge);
        float result = this.scrollLimiter.filter(delta, snapOffset);
        if (!wasSnapped && this.scrollLimiter.isLocked()) {
            HapticUtils.performLightHaptic(this);
        }
        return result;
    }

    /**
     * Shrinking keeps at least the minimum width. Example: width 100, minimum 30, snapped -80
     * gives -70. Growing is capped by the room on the right. Example: gap 40, offset 10, snapped
     * 50 gives 30.
     */
    private float clampTrimRight(LayoutInfo layoutInfo) {
        float deltaX = layoutInfo.deltaX;
        float minWidth = this.layoutHelper.getMinSliderWidth();
        float offset = layoutInfo.sliderOffset + layoutInfo.scrolledOffset;
        float rightSpace = this.selectedItem.rightGap - offset;
        float snapped = this.snapTrim(this.selectedItem.endX + offset, deltaX);
        if (layoutInfo.deltaX < 0.0f) {
            float width = layoutInfo.sliderWidth;
            if (width + snapped < minWidth) {
                return minWidth - width;
            }
        } else if (rightSpace - snapped < 0.0f) {
            return rightSpace;
        }
        return snapped;
    }

    /**
     * The synthetic cancel ends any touch-driven scroll in the view before stopScroll halts a
     * fling.
     */
    private void cancelScroll(RecyclerView view) {
        if (view != null) {
            long eventTime = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, -2.1474836E9f, -2.1474836E9f, 0));
            view.stopScroll();
        }
    }

    /**
     * Moving the left edge right keeps the minimum width. Example: width 100, minimum 30, snapped
     * 80 gives 70. Moving left is capped by the left room.
     */
    private float clampTrimLeft(LayoutInfo layoutInfo) {
        float deltaX = layoutInfo.deltaX;
        float minWidth = this.layoutHelper.getMinSliderWidth();
        float offset = layoutInfo.sliderOffset + layoutInfo.scrolledOffset;
        float leftSpace = this.selectedItem.leftGap + offset;
        float snapped = this.snapTrim(this.selectedItem.startX + offset, deltaX);
        if (layoutInfo.deltaX > 0.0f) {
            float width = layoutInfo.sliderWidth;
            if (width - snapped < minWidth) {
                snapped = width - minWidth;
            }
        } else if (leftSpace + snapped < 0.0f) {
            snapped = -leftSpace;
        }
        return snapped;
    }

    /**
     * -1 while a track scroll owns the seek. Without a complete selection it is the playback
     * position; otherwise that position is clamped inside the clip and kept off its edges.
     */
    private long computeSeekTimestampUs() {
        if (this.pendingSeekAction != null) {
            return -1L;
        }
        PlaybackController timeState = this.layoutHelper.getTimeState();
        if (!this.isSelectionActive(this.selectedItem)) {
            return timeState.position;
        }
        return this.avoidClipEdges(this.clampToSelection(timeState.position));
    }

    private int getFillColor(CellLayout selection, int mode) {
        if (mode == 2) {
            return this.layoutHelper.getDraggingColor(selection.item);
        }
        return this.layoutHelper.getSelectionColor(selection.item);
    }

    /**
     * How far the slider's anchor moved from the cell's original rectangle: centers in mode two,
     * left edges in left mode, right edges in right mode, otherwise 0. Example: original left 200,
     * slider left 260 gives 60.
     */
    private float getSliderOffset() {
        float current;
        float origin;
        if (this.sliderHelper.isModeTwo()) {
            current = this.sliderHelper.getBoundsWithOffset().centerX();
            origin = this.selectedItem.trackRect.centerX();
        } else if (this.sliderHelper.isLeftMode()) {
            current = this.sliderHelper.getBoundsWithOffset().left;
            origin = this.selectedItem.trackRect.left;
        } else {
            if (!this.sliderHelper.isRightMode()) {
                return 0.0f;
            }
            current = this.sliderHelper.getBoundsWithOffset().right;
            origin = this.selectedItem.trackRect.right;
        }
        return current - origin;
    }

    private float getMovedStart(float sliderOffset, float scrolledOffset) {
        return Math.max(0.0f, this.selectedItem.startX + sliderOffset + scrolledOffset);
    }

    /**
     * Pixels per second minus the editor's center coordinate.
     */
    private float getCurrentScrolledOffset() {
        return this.layoutHelper.getPixelsPerSecond() - EditorDimens.getCenterY();
    }

    /**
     * Only for mode two. y is clamped into the panel. The target stays the original cell when the
     * moved range, rounded outward, fits the saved gaps in the same row; otherwise the helper
     * picks an insert index. A negative index, with the pointer inside or auto-scroll off, gets
     * the new-track color.
     */
    private void updateDragTarget(LayoutInfo layoutInfo) {
        if (this.sliderHelper.isModeTwo()) {
            float y = Math.max(0.0f, Math.min(layoutInfo.y, getHeight()));
            float start = this.getMovedStart(layoutInfo.sliderOffset, layoutInfo.scrolledOffset);
            float end = this.getMovedEnd(layoutInfo.sliderOffset, layoutInfo.scrolledOffset);
            long startUs = this.layoutHelper.offsetToTimestampUs(start);
            long endUs = this.layoutHelper.offsetToTimestampUs(end);
            this.dragTarget = this.findOrCreateSelection(this.dragTarget, layoutInfo.x, y, true);
            if (this.dragTarget.adapterIndex == this.selectedItem.adapterIndex && Math.ceil(start) >= this.selectedLeft
                    && Math.floor(end) <= this.selectedRight) {
                this.dragTarget.layoutIndex = this.selectedItem.layoutIndex;
                this.checkDetach(layoutInfo, startUs, endUs);
            } else {
                CellLayout target = this.dragTarget;
                target.layoutIndex = this.layoutHelper.findInsertIndex(target.adapterIndex, startUs, endUs, this.selectedItem.item);
            }
            if (this.dragTarget.layoutIndex < 0 && (layoutInfo.y > 0.0f || !this.autoScrollEnabled)) {
                this.sliderHelper.setFillColor(this.layoutHelper.getNewTrackColor(this.selectedItem.item));
            } else {
                this.sliderHelper.setFillColor(this.layoutHelper.getDraggingColor(this.selectedItem.item));
                this.sliderHelper.setBorderColor(this.layoutHelper.getDraggingBorderColor(this.selectedItem.item));
            }
        }
    }

    private boolean isSelectionActive(CellLayout selection) {
        return selection != null && selection.isComplete();
    }

    /**
     * Playback movement since the drag began, converted to pixels, so content scrolled under a
     * held slider counts as moved distance.
     */
    private float getScrolledOffset() {
        PlaybackController timeState = this.layoutHelper.getTimeState();
        return this.layoutHelper.timestampUsToOffset(timeState.position - this.zoomStartTime);
    }

    /**
     * A new row is offered only with auto-scroll on, the pointer at or above the top, and the last
     * segment completely visible.
     */
    private boolean canInsertNewTrack(float y) {
        int count = this.layoutHelper.getSegmentCount();
        if (this.autoScrollEnabled && y <= 0.0f) {
            if (this.lastVisiblePos >= count - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: the slider gets a minimum width before its width is read, and the drag target
     * is updated before clamping. Left, right and mode two each set moveX, and mode two also sets
     * moveY.
     */
    private LayoutInfo createLayoutInfo(float x, float y, float deltaX, float deltaY) {
        this.applyFixedSliderWidth();
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.x = x;
        layoutInfo.y = y;
        layoutInfo.deltaX = deltaX;
        layoutInfo.deltaY = deltaY;
        layoutInfo.scrolledOffset = this.getScrolledOffset();
        layoutInfo.sliderOffset = this.getSliderOffset();
        layoutInfo.sliderWidth = this.sliderHelper.getWidth();
        this.updateDragTarget(layoutInfo);
        if (this.sliderHelper.isLeftMode()) {
            layoutInfo.moveX = this.clampTrimLeft(layoutInfo);
        }
        if (this.sliderHelper.isRightMode()) {
            layoutInfo.moveX = this.clampTrimRight(layoutInfo);
        }
        if (this.sliderHelper.isModeTwo()) {
            layoutInfo.moveX = this.computeMoveDelta(layoutInfo);
            layoutInfo.moveY = this.computeVerticalAutoScroll(layoutInfo);
        }
        return layoutInfo;
    }

    private boolean hasValidRect(CellLayout selection) {
        return selection != null && selection.hasViews();
    }

    /**
     * A vertical step is produced at most once per helper interval. Example: interval 50 ms, calls
     * at 0, 20 and 60 ms give steps at 0 and 60 only, and only while the pointer is outside the
     * panel height.
     */
    private float computeVerticalAutoScroll(LayoutInfo layoutInfo) {
        float y = layoutInfo.y;
        long currentTimeMillis = System.currentTimeMillis();
        long last = this.lastAutoScrollMs;
        float step = 0.0f;
        if (last == Long.MIN_VALUE || (last == Long.MIN_VALUE ? 0L : currentTimeMillis - last) >= this.layoutHelper.getAutoScrollInterval()) {
            this.lastAutoScrollMs = currentTimeMillis;
            if (y > getHeight()) {
                step = this.layoutHelper.getVerticalScrollStep();
            } else if (y < 0.0f) {
                step = -this.layoutHelper.getVerticalScrollStep();
            }
        }
        return step;
    }

    private boolean canHorizontalScroll() {
        return this.allowHorizontalScroll || this.hasActiveSelection();
    }

    private void updateVisiblePositions() {
        this.firstVisiblePos = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        this.lastVisiblePos = this.layoutManager.findLastCompletelyVisibleItemPosition();
    }

    private boolean canVerticalScroll() {
        return this.allowVerticalScroll || this.hasActiveSelection();
    }

    private void clearScrollListeners(RecyclerView view) {
        if (view != null) {
            view.clearOnScrollListeners();
        }
    }

    /**
     * Outside the panel height the given cell is returned unchanged, which may be null. Inside it,
     * the given cell is reused while its track rectangle holds the point; otherwise a new
     * CellLayout is built.
     */
    private CellLayout findOrCreateSelection(CellLayout current, float x, float y, boolean forDrag) {
        if (!(y < 0.0f) && !(y > getHeight())) {
            if (current != null) {
                RectF trackRect = current.trackRect;
                if (trackRect != null && trackRect.contains(x, y)) {
                    return current;
                }
            }
            current = new CellLayout(this, this.layoutHelper, x, y, forDrag);
        }
        return current;
    }

    /**
     * An active handle only switches the slider to mode 3 and keeps the selection. Otherwise the
     * selection, slider bounds and listener are cleared only when the slider is in the mode asked
     * for, so clearSelection(2) leaves a mode-3 selection alone.
     */
    private void clearSelection(int mode) {
        this.resetItemAlpha(this.sliderHelper.getListener());
        if (this.sliderHelper.isHandleActive()) {
            this.sliderHelper.setMode(3);
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
            return;
        }
        if (this.selectedItem != null && this.sliderHelper.getMode() == mode) {
            if (this.sliderHelper.getBoundsWithOffset() != null) {
                this.sliderHelper.setBounds(null);
                ViewCompat.postInvalidateOnAnimation(this);
            }
            CellLayout current = this.sliderHelper.getListener();
            CellLayout selection = this.selectedItem;
            if (current != selection) {
                this.resetItemAlpha(selection);
            }
            this.selectedItem = null;
            this.sliderHelper.setListener(null);
            this.sliderHelper.setInsertNewTrack(false);
            this.sliderHelper.setMode(-1);
        }
    }

    /**
     * Created once per scroll; its run clears the field first, then resets the direction lock and
     * seeks to the playback position.
     */
    private void createPendingSeekAction() {
        if (this.pendingSeekAction == null) {
            this.pendingSeekAction = new Runnable() {
                @Override
                public void run() {
                    Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    TimelinePanel.this.pendingSeekAction = null;
                    PlaybackController timeState = TimelinePanel.this.layoutHelper.getTimeState();
                    TimelinePanel.this.resetScrollFlags();
                    TimelinePanel.this.seekTo(timeState.position);
                }
            };
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Built once per handle grab and run by runPendingCleanup on the first move, so the helper
     * hears of the trim start once. It reads selectedItem when it runs, not when it is built.
     */
    private void scheduleCleanup() {
        if (this.pendingCleanupAction == null) {
            this.pendingCleanupAction = new Runnable() {
                @Override
                public void run() {
                    TimelinePanel panel = TimelinePanel.this;
                    panel.layoutHelper.onTrimFinished(panel, panel.selectedItem.adapterIndex, panel.selectedItem.layoutIndex,
                            panel.sliderHelper.isLeftMode());
                    Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                }
            };
            Logger3.debug(this.tag, StringDecoder2.decode("", ""));
        }
    }

    // Detaches the dragged clip once it has been pulled far enough inside its original range.
    private void checkDetach(LayoutInfo layoutInfo, long startUs, long endUs) {
        // The accumulated delta grows only while edgeFlag holds and the helper reports the range
        // within the original one; any other move resets it. Example: threshold 24, deltas 10, 10,
        // 10 reach 30 and detach once.
        int adapterIndex = this.selectedItem.adapterIndex;
        int layoutIndex = this.selectedItem.layoutIndex;
        if (this.edgeFlag && this.layoutHelper.isWithinOriginalRange(startUs, endUs, adapterIndex, layoutIndex)) {
            this.scrollAccumulator += layoutInfo.deltaX;
        } else {
            this.scrollAccumulator = 0.0f;
        }
        if (Math.abs(this.scrollAccumulator) > this.layoutHelper.getDetachThreshold()) {
            this.edgeFlag = false;
            this.selectedItem.refreshOffsets(this.layoutHelper, true);
        }
    }

    /**
     * -1 without a drag target. Otherwise the clip is moved to a new row or to the target, and the
     * playback position is returned for the seek.
     */
    private long finishMove(float offset) {
        if (this.dragTarget == null) {
            return -1L;
        }
        if (this.sliderHelper.isNewTrackTarget()) {
            this.moveToNewTrack(offset);
        } else {
            this.moveToTarget(offset);
        }
        return this.layoutHelper.getTimeState().position;
    }

    /**
     * Mode and listener are set before colors, text, bounds, images and start and end bounds,
     * which are all taken from the cell's copy holder and clip.
     */
    private void applySelectionState(CellLayout selection, int mode) {
        this.sliderHelper.setMode(mode);
        this.sliderHelper.setListener(selection);
        this.sliderHelper.setFillColor(this.getFillColor(selection, mode));
        ClipInfo clip = selection.item;
        this.sliderHelper.setText(clip != null ? clip.getName() : "");
        this.sliderHelper.setTitleColor(this.layoutHelper.getTitleColor(selection.secondHolder, selection.item));
        this.sliderHelper.setBounds(selection.drawRect);
        this.sliderHelper.setBackgroundImage(this.layoutHelper.getBackgroundStyle(selection.secondHolder, selection.item));
        this.sliderHelper.setTextPaint(this.layoutHelper.getHandleStyle(selection.secondHolder));
        this.sliderHelper.setStartBound(this.layoutHelper.getStartBound(selection.item, 0.0f));
        this.sliderHelper.setEndBound(this.layoutHelper.getEndBound(selection.item, 0.0f));
        this.sliderHelper.setIcon(this.layoutHelper.getStartIcon(selection.secondHolder, selection.item));
        this.sliderHelper.setOverlayDrawable(this.layoutHelper.getEndIcon(selection.secondHolder, selection.item));
    }

    /**
     * The helper's offset rectangle is added to the cell's live left and right edges for the
     * slider bounds. The row is rebound and the slider is reset after five frame delays.
     */
    public void updateSelectedBounds(int delta) {
        CellLayout selection = this.selectedItem;
        if (selection != null && selection.adapterIndex != -1 && selection.layoutIndex != -1) {
            RectF rect = this.getRectOfSelection(selection);
            RectF offsetRect = this.layoutHelper.getOffsetRect(this.selectedItem.adapterIndex, this.selectedItem.layoutIndex, delta);
            if (offsetRect != null && rect != null) {
                rect.left += offsetRect.left;
                rect.right += offsetRect.right;
                this.sliderHelper.setBounds(rect);
            }
            this.touchHelper.refresh();
            this.adapter.notifyItemChanged(this.selectedItem.viewIndex);
            this.postSliderReset();
        }
    }

    @Override
    public void resetScale() {
        this.refreshAll();
    }

    /**
     * The delegate is dereferenced when the slider exists, so a non-null delegate is expected. The
     * slider loses its bounds, takes the new state and drops its mode, and the selection is
     * dropped.
     */
    public void setLayoutDelegate(LayoutDelegate delegate) {
        this.layoutHelper.setLayoutDelegate(delegate);
        TrimRange slider = this.sliderHelper;
        if (slider != null) {
            slider.setBounds(null);
            this.sliderHelper.applyModel(delegate.getSliderState());
            this.sliderHelper.setMode(-1);
        }
        this.resetItemAlpha(this.selectedItem);
        this.selectedItem = null;
    }

    @Override
    public void setSmoothScrolling(boolean smoothScrolling) {
        this.smoothScrolling = smoothScrolling;
    }

    /**
     * Field order in the parcel constructor must match writeToParcel: clipPosition, clipOffset,
     * then scrollOffset. -1 marks an unset value.
     */
    static class SavedTimelineState extends AbsSavedState {
        int clipPosition = -1;
        int clipOffset = -1;
        float scrollOffset = -1.0f;

        public static final Parcelable.Creator<SavedTimelineState> CREATOR = new Parcelable.ClassLoaderCreator<SavedTimelineState>() {
            @Override
            public SavedTimelineState createFromParcel(Parcel parcel) {
                return new SavedTimelineState(parcel, null);
            }

            @Override
            public SavedTimelineState createFromParcel(Parcel parcel, ClassLoader classloader) {
                return new SavedTimelineState(parcel, classloader);
            }

            @Override
            public SavedTimelineState[] newArray(int size) {
                return new SavedTimelineState[size];
            }
        };

        SavedTimelineState(Parcelable parcelable) {
            super(parcelable);
        }

        SavedTimelineState(Parcel parcel, ClassLoader classloader) {
            super(parcel, classloader);
            this.clipPosition = parcel.readInt();
            this.clipOffset = parcel.readInt();
            this.scrollOffset = parcel.readFloat();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.clipPosition);
            parcel.writeInt(this.clipOffset);
            parcel.writeFloat(this.scrollOffset);
        }
    }

    /**
     * Detector callbacks fed from onInterceptTouchEvent; they select cells, route handle taps and
     * start long-press moves.
     */
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Only the up part of a double tap acts. A hit inside a complete cell selects it in
            // mode 3 and reports a touch with the computed seek. Otherwise the seek resets to the
            // current time and a mode-3 selection is cleared.
            if (e.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

            float x = e.getX();
            float y = e.getY();
            TimelinePanel panel = TimelinePanel.this;
            CellLayout cell = panel.findOrCreateSelection(null, x, y, false);
            if (panel.isSelectionActive(cell) && cell.trackRect.contains(x, y)) {
                panel.selectedItem = cell;
                panel.pendingSeekUs = panel.computeSeekTimestampUs();
                panel.applySelectionState(panel.selectedItem, 3);
                panel.layoutHelper.onClipTouch(panel, e, panel.selectedItem.adapterIndex, panel.selectedItem.layoutIndex,
                        panel.pendingSeekUs);
                Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + panel.getSelectedPosition(panel.selectedItem) + StringDecoder2.decode("", "") + panel.getSelectedIndex(panel.selectedItem) + StringDecoder2.decode("", "") + panel.getSelectedClip(panel.selectedItem));
            } else {
                panel.resetSeekToCurrentTime();
                panel.dispatchSelectionEvent(e);
                Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            float x = e.getX();
            float y = e.getY();
            TimelinePanel panel = TimelinePanel.this;

            if (panel.pendingSeekAction == null) {
                panel.selectAtPoint(x, y);
            }
            panel.resetSeekToCurrentTime();

            // With the slider in use, a handle hit goes to the helper and any other tap clears a
            // mode-3 selection. A tap on a handle or the slider body returns false and keeps the
            // selection; elsewhere the tap selects the cell under it.
            if (panel.sliderHelper.isDragging() || panel.sliderHelper.isHandleActive()) {
                boolean containsPoint = panel.sliderHelper.containsPoint(x, y);
                Rect handleRect = panel.sliderHelper.getHitHandleBounds(x, y);
                if (handleRect != null) {
                    int handle = panel.sliderHelper.getHitHandle(x, y);
                    panel.applyHitRect(handleRect, handle);
                } else {
                    panel.dispatchSelectionEvent(e);
                }

                if (handleRect != null || containsPoint) {
                    return false;
                }
            }

            panel.selectAtEvent(e, x, y);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            TimelinePanel panel = TimelinePanel.this;
            // Long press is ignored during a smooth scroll, a zoom, right after a pinch, or with a
            // handle grabbed; the pinch flag is cleared here. A cell without a clip under the down
            // point starts no move.
            if (panel.smoothScrolling || panel.zooming || panel.longPressed || panel.sliderHelper.isHandleActive()) {
                panel.longPressed = false;
                Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + TextStyle.nameOf(panel.sliderHelper.getMode()));
            } else {
                PlaybackController timeState = panel.layoutHelper.getTimeState();
                panel.edgeFlag = true;
                panel.autoScrollStartMs = Long.MIN_VALUE;
                panel.lastAutoScrollMs = Long.MIN_VALUE;
                panel.zoomStartTime = timeState.position;

                CellLayout cell = panel.findOrCreateSelection(null, panel.downX, panel.downY, true);
                if (cell != null && cell.item == null) {
                    return;
                }
                panel.startSelectedDrag(e.getX(), e.getY());
            }
        }
    }
    private class ScaleListener extends PinchListenerAdapter {

        @Override
        public void onScaleBegin(PinchGestureDetector detector) {
            TimelinePanel panel = TimelinePanel.this;
            float ratio = CellItemHelper.getPerSecondRenderSize() * 1.0f / panel.scale;
            panel.layoutHelper.onClipScaleChanged(panel, ratio);
            panel.ignoreTouch = panel.smoothScrolling;
        }

        @Override
        public void onScrollStep(MotionEvent e, float motion, float distanceX, float distanceY) {
            TimelinePanel.this.layoutHelper.onClipProgress(TimelinePanel.this, motion);
        }

        @Override
        public void onScaleEnd(PinchGestureDetector detector) {
            TimelinePanel panel = TimelinePanel.this;
            // The current per-second render size is stored as the base for the next pinch, and all
            // scrolling is cancelled.
            panel.scale = CellItemHelper.getPerSecondRenderSize();
            panel.cancelAllScrolls();
            panel.layoutHelper.onClipCollapsed(panel);
        }
    }

    private class AutoScroller implements Runnable {

        private float targetX = -1.0f;
        private float targetY = -1.0f;

        void setTarget(float x, float y) {
            targetX = x;
            targetY = y;
        }

        @Override
        public void run() {
            if (TimelinePanel.this.selectedItem == null
                    || TimelinePanel.this.selectedItem.adapterIndex == -1
                    || TimelinePanel.this.selectedItem.layoutIndex == -1) {
                return;
            }
            if (TimelinePanel.this.autoScrollIfNeeded(targetX, targetY)) {
                TimelinePanel.this.removeCallbacks(TimelinePanel.this.autoScroller);
                ViewCompat.postOnAnimation(TimelinePanel.this, this);
            }
        }
    }

    /**
     * Animated by smoothScrollByOffset; get reports the last animated value rather than any view
     * state. The property is built per animation, so lastValue starts at 0 like the animator.
     */
    private class ScrollOffsetProperty extends IntProperty<View> {
        private int lastValue = 0;

        ScrollOffsetProperty(String name) {
            super(name);
        }

        @Override
        public Integer get(View view) {
            return lastValue;
        }

        @Override
        public void setValue(View view, int value) {
            TimelinePanel panel = TimelinePanel.this;
            panel.scrollTracks(panel, value - lastValue, 0);
            lastValue = value;
        }
    }
}
