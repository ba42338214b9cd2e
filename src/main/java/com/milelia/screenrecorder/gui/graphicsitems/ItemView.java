/*
 * Draws the graphics items held in a GraphicsItemStore and turns touches into selecting, moving,
 * rotating and scaling the selected item. onTouch is the entry point. Each event goes first to the
 * drag helper and the gesture helper, then through the snap controller and selection handler, and
 * last to the pinch detector; outcomes are reported to listeners through an ItemEventDispatcher.
 * onDraw paints the background, the items, and then the selected item's decorations and handles.
 * The handle rectangles recorded while drawing are what later ACTION_DOWN events are tested
 * against, so a handle can be hit only after it has been drawn. Fields such as rotating, tapped,
 * gestureState, dragState and touchPoint carry state between the events of one gesture.
 */
package com.milelia.screenrecorder.gui.graphicsitems;

import unnamed.PinchGestureDetector;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AnimatedBitmapItem;
import unnamed.ItemController;
import unnamed.AttrIdTable;
import unnamed.BackgroundItem;
import unnamed.BaseSticker;
import unnamed.BitmapItem;
import unnamed.BitmapUtils;
import unnamed.BlurredPathItem;
import unnamed.ClipImageItem;
import unnamed.CollageLayer;
import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.DragHelper;
import unnamed.GeometryUtils3;
import unnamed.GestureHelper;
import unnamed.GraphicItemListener;
import unnamed.GraphicsItemStore;
import unnamed.HapticUtils;
import unnamed.HwAccelerationChecker;
import unnamed.IconResources;
import unnamed.Logger3;
import androidx.core.view.MotionEventCompat;
import unnamed.MoveHelper;
import unnamed.PivotRenderer;
import unnamed.Preferences;
import unnamed.ResizeHandles;
import unnamed.ResourceCompat;
import unnamed.RotationSnapper;
import unnamed.ScaleDetectors;
import unnamed.ScaleGesture;
import unnamed.SelectionGestureHandler;
import unnamed.SnapController;
import unnamed.StringDecoder2;
import unnamed.TextItem;
import unnamed.TouchCallbacks;
import androidx.core.view.ViewCompat;
import unnamed.ZoomMath;
import unnamed.ZoomRunnable;

/**
 * Serves as its own touch listener, and as the callback target that the pinch detector and the
 * selection handler receive when they are created in the constructor.
 */
public class ItemView extends View implements View.OnTouchListener, TouchCallbacks,
        SelectionGestureHandler.SelectionListener {

    // Constants
    private final String logTag;
    /**
     * Delay in milliseconds after ACTION_POINTER_UP before the long-press timer sets
     * longPressPending again.
     */
    private static final int LONG_DELAY = 500;
    /**
     * A step of more than this many degrees between two move samples is taken as crossing the wrap
     * point of the angle, and handleItemDrag folds it back into a short step.
     */
    private static final float ROTATION_OFFSET = 300f;
    /**
     * Distance in pixels from the down point, on either axis, beyond which the gesture counts as
     * moved: the POINTER_RIGHT bit is set and the selection handler's long press is cancelled.
     */
    private static final int TOUCH_THRESHOLD = 20;
    /**
     * These three values serve both as bits of gestureState and as values of dragState. Because
     * POINTER_LEFT is 0, gestureState equals POINTER_MIDDLE on up only when the gesture never
     * passed TOUCH_THRESHOLD.
     */
    private static final int POINTER_LEFT = 0;
    private static final int POINTER_MIDDLE = 1;
    private static final int POINTER_RIGHT = 2;
    /**
     * Size in dp, converted to minSize pixels, of a sticker that clampItemToBounds keeps
     * overlapping the content bounds on each axis.
     */
    private static final int MIN_PIVOT_SIZE = 12;
    /**
     * Starting touchPoint, used until the first touch records a real position.
     */
    private static final int DUMMY_X = -1;
    private static final int DUMMY_Y = -1;
    /**
     * Two downs closer together than this many milliseconds can count as a double tap; the same
     * value is the delay before deferredTapRunnable runs.
     */
    private static final int TAP_THRESHOLD_MS = 200;
    /**
     * After a down that selects an item, moves are not applied as a drag until this many
     * milliseconds have passed, so a tap does not nudge the item.
     */
    private static final int MAX_DRAG_TIMEOUT_MS = 200;

    // Render state
    private int minSize;
    /**
     * Distance from the pointer to the item center at the previous rotate-handle sample; 0 means
     * there is no previous sample yet, so no scaling is done.
     */
    private float lastDistance;
    /**
     * Angle in degrees from the previous rotate-handle sample, compared against the next one to
     * get the rotation step.
     */
    private float lastAngle;
    /**
     * Set once a move carries two pointers. Until the next up it blocks both handle rotation and
     * one-finger dragging in handleItemDrag.
     */
    private boolean multiTouch;
    /**
     * When false, none of the four handles is drawn, and their emptied bounds mean none can be
     * hit.
     */
    private boolean showResponsePointer;

    // Controllers
    private DragHelper dragHelper;
    private MoveHelper moveHelper;
    /**
     * Turns raw angle changes into the rotation to apply and reports whether it snapped; snapping
     * drives haptics and the pivot marker.
     */
    private RotationSnapper angleTracker;
    private SnapController swapImageController;
    private SelectionGestureHandler overlapController;

    // Data store
    private GraphicsItemStore itemStore;

    // Gesture detectors
    private PinchGestureDetector scaleDetector;
    private GestureHelper gestureDetector;

    // Touch tracking
    private int downX;
    private int downY;
    /**
     * While set, blocks drags of non-draw items, scaling of collage clips, video clip moves and
     * forwarding to the pinch detector.
     */
    private boolean frozen;
    private boolean rotating;
    private boolean tapped;
    /**
     * While set, onTouch skips all item handling and returns the default View touch result, except
     * for what the drag helper consumes first.
     */
    private boolean locked;
    /**
     * Enables the resize handle (text items only) and the edit handle.
     */
    private boolean showEdit;
    /**
     * Gives the drag helper first claim on touches; when false, shape items are also left out of
     * drawing.
     */
    private boolean showWatermark;
    /**
     * When set, a down keeps the current selection and only checks whether it was hit, instead of
     * searching for a new item.
     */
    private boolean lockSelection;
    /**
     * Set by a down on the resize handle. Later moves are then consumed without dragging, and the
     * up dispatches prepare.
     */
    private boolean holdingHandle;
    /**
     * Set on every down and again when the long-press timer fires; a video item's clip can be
     * moved in onDrag only while it is set.
     */
    private boolean longPressPending;
    private boolean rotationChanged;
    /**
     * Set on each down and cleared by the first move, so moveItem pushes an undo entry only once
     * per gesture.
     */
    private boolean needsUndoPush;
    /**
     * Time of the last selecting down, used for the MAX_DRAG_TIMEOUT_MS delay; zeroed on up so
     * later moves are not delayed.
     */
    private long lastActionTime;
    private long lastDownTime;
    /**
     * Last pointer position used for drag deltas; on the next down it also serves as the location
     * of the previous tap for the double-tap check.
     */
    private PointF touchPoint;
    /**
     * Bit set built from POINTER_* values over one gesture and reset to POINTER_LEFT on up.
     */
    private int gestureState;
    /**
     * POINTER_MIDDLE when the down landed on an item that may be dragged, otherwise POINTER_LEFT.
     */
    private int dragState;

    // Handlers
    private Runnable longPressRunnable;
    /**
     * Posted after a gesture that ends without moving. A second down on the same spot within
     * TAP_THRESHOLD_MS removes it and dispatches a change instead, so single and double taps
     * report differently.
     */
    private Runnable deferredTapRunnable = new Runnable() {
        @Override
        public void run() {
            dispatcher.dispatchReplace(ItemView.this, previousItem, currentItem);
        }
    };

    // Drawing state
    private ResizeHandles resizeHandles;
    private PivotRenderer pivotRenderer;
    /**
     * Handle icons; handles are drawn only once all five are decoded.
     */
    private Bitmap closeIcon;
    private Bitmap rotateIcon;
    private Bitmap resizeIcon;
    private Bitmap flipIcon;
    private Bitmap editIcon;
    /**
     * Screen rectangles of the handles as last drawn. Each is emptied when its handle is drawn
     * again, so a handle that is currently hidden cannot be hit.
     */
    private RectF closeHandleBounds;
    private RectF resizeHandleBounds;
    private RectF rotateHandleBounds;
    private RectF hitBounds;
    private RectF editHandleBounds;

    // Force render target
    private GraphicItem previousItem;
    /**
     * Item drawn and treated as selected even when it is not selectable, and drawn even when
     * disabled.
     */
    private GraphicItem forcedRenderItem;
    /**
     * Item chosen by the latest down, or null when that down hit nothing.
     */
    private GraphicItem currentItem;

    // Item event dispatcher
    private ItemEventDispatcher dispatcher;

    public ItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * scaleDetector must exist before sendUpEvent uses it. The styled attributes are read once for
     * the renderer name and recycled at the end.
     */
    public ItemView(final Context context, final AttributeSet attrs,
                    final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        logTag = StringDecoder2.decode("", "");
        longPressPending = false;
        frozen = false;
        holdingHandle = false;
        closeHandleBounds = new RectF();
        resizeHandleBounds = new RectF();
        rotateHandleBounds = new RectF();
        hitBounds = new RectF();
        editHandleBounds = new RectF();
        angleTracker = new RotationSnapper();
        lastDistance = 1.0f;
        lastAngle = 0f;
        rotating = false;
        lockSelection = false;
        lastActionTime = 0;
        lastDownTime = 0;
        touchPoint = new PointF(DUMMY_X, DUMMY_Y);
        tapped = false;
        gestureState = POINTER_LEFT;
        showEdit = false;
        showWatermark = true;
        dispatcher = new ItemEventDispatcher();
        rotationChanged = false;
        showResponsePointer = true;
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, AttrIdTable.attrIdGroup64, defStyleAttr, defStyleRes);
        final String renderer = typedArray.getString(AttrIdTable.spareCounter);
        // The renderer name read from the styled attributes decides between a hardware and a
        // software layer.
        updateLayerType(context, renderer);
        setOnTouchListener(this);
        itemStore = GraphicsItemStore.getInstance(context.getApplicationContext());
        scaleDetector = ScaleDetectors.create(context, this, new ScaleListener());
        gestureDetector = new GestureHelper(context, new GestureListener());
        sendUpEvent();
        dragHelper = DragHelper.create(context.getApplicationContext(), this);
        swapImageController = SnapController.create(context.getApplicationContext());
        overlapController = SelectionGestureHandler.create(context.getApplicationContext(), this, this);
        closeIcon = BitmapUtils.decodeResource(getResources(), IconResources.ICON_CLOSE);
        rotateIcon = BitmapUtils.decodeResource(getResources(), IconResources.ICON_ROTATE);
        resizeIcon = BitmapUtils.decodeResource(getResources(), IconResources.ICON_RESIZE);
        flipIcon = BitmapUtils.decodeResource(getResources(), IconResources.ICON_FLIP);
        editIcon = BitmapUtils.decodeResource(getResources(), IconResources.ICON_EDIT);
        resizeHandles = new ResizeHandles(context, this);
        moveHelper = new MoveHelper(
                DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 10));
        // The pivot marker size comes from preferences in dp and is converted to pixels here.
        pivotRenderer = PivotRenderer.create(context,
                DensityUtils.dpToPx(context, Preferences.getPivotSize(context)),
                ResourceCompat.getColor(context, ColorResources.COLOR_DEFAULT));
        minSize = DensityUtils.dpToPx(context, MIN_PIVOT_SIZE);
        typedArray.recycle();
    }

    /**
     * Called on up. If the selected collage layer's clip has shrunk below a relative scale of 0.1,
     * posts a ZoomRunnable that animates from the current scale back to 0.1 around the clip's
     * center, and reports the event as handled. For example, a scale of 0.06 starts a zoom from
     * 0.06 to 0.1. In every other case it returns handled unchanged.
     */
    private boolean snapZoomIfNeeded(final View view, final boolean handled) {
        boolean result = handled;
        if (itemStore.getSelected() != null
                && itemStore.getSelected() instanceof CollageLayer) {
            float bitmapScaleX = getCurrentScale(getContext());
            if (bitmapScaleX < 0.1f) {
                ClipImageItem imageItem = ((CollageLayer) itemStore.getSelected()).getClipItem();
                RectF imageBounds = imageItem.getBounds();
                if (imageBounds != null) {
                    view.post(new ZoomRunnable(this,
                            getCurrentScale(getContext()),
                            0.1f,
                            imageBounds.centerX(),
                            imageBounds.centerY()));
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Feeds the event to the pinch detector whenever an item is selected, the view is not frozen
     * and a detector exists.
     */
    private boolean forwardScaleTouch(final MotionEvent event, final boolean handled) {
        boolean result = handled;
        GraphicItem selectedItem = itemStore.getSelected();
        if (canForwardTouch(selectedItem)) {
            scaleDetector.onTouchEvent(event);
            result = true;
        }
        return result;
    }

    /**
     * Feeds the detector only when canForwardTouch is false and no handle rotation is under way.
     * Together with forwardScaleTouch, this means each event reaches the detector at most once.
     */
    private boolean applyScaleTouch(final MotionEvent event, final boolean handled) {
        boolean result = handled;
        if (!rotating && scaleDetector != null && !canForwardTouch(itemStore.getSelected())
                && scaleDetector.onTouchEvent(event)) {
            result = true;
        }
        return result;
    }

    /**
     * Tests the point against the handle rectangles recorded at the last draw; hidden handles have
     * empty rectangles and never match.
     */
    public boolean isHandleHit(final float x, final float y) {
        return closeHandleBounds.contains(x, y)
                || resizeHandleBounds.contains(x, y)
                || rotateHandleBounds.contains(x, y)
                || editHandleBounds.contains(x, y);
    }

    /** The point lies on the selected item: its frame or one of its handles. */
    public boolean hitTest(final float x, final float y) {
        GraphicItem selected = itemStore.getSelected();
        return selected != null && (isHandleHit(x, y) || selected.containsPoint(x, y));
    }

    /** Draws the items again. */
    public void refreshItems() {
        invalidate();
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Frozen state is read by onDrag, onScale, handleItemDrag and canForwardTouch.
     */
    public void setFreeze(final boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * While locked, onTouch gives up all item handling after the drag helper's first claim.
     */
    public void setLock(final boolean locked) {
        this.locked = locked;
    }

    public void setLockSelection(final boolean lockSelection) {
        this.lockSelection = lockSelection;
    }

    /**
     * A null item clears the forced item, so only an item's own selectable and enabled state
     * counts.
     */
    public void setForcedRenderItem(final GraphicItem item) {
        this.forcedRenderItem = item;
    }

    public void setShowEdit(final boolean showEdit) {
        this.showEdit = showEdit;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setShowResponsePointer(final boolean showResponsePointer) {
        this.showResponsePointer = showResponsePointer;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setShowWatermark(final boolean showWatermark) {
        this.showWatermark = showWatermark;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Only passes the visibility on to the resize handles and schedules a redraw.
     */
    public void setGuidesVisible(final boolean horizontal, final boolean vertical) {
        resizeHandles.setHandleVisibility(horizontal, vertical);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Clears longPressPending and arms a timer that sets it again after LONG_DELAY, unless
     * cancelLongPressTimer runs first. The field keeps the runnable so that it can be cancelled.
     */
    private void startLongPress() {
        longPressPending = false;
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                onLongPressTimeout();
            }
        };
        postDelayed(longPressRunnable, LONG_DELAY);
    }

    /**
     * Clearing the field before removing the callback also stops a runnable that is already
     * running from setting the flag, because onLongPressTimeout checks that field.
     */
    private void cancelLongPressTimer() {
        Runnable runnable = longPressRunnable;
        longPressRunnable = null;
        removeCallbacks(runnable);
        longPressPending = false;
    }

    @Override
    public void onDown(final MotionEvent event) {}

    @Override
    public void onHover(final MotionEvent event) {}

    /**
     * Crop items pass the scroll to the selection handler. For video items, the selected clip
     * moves only while not frozen and while longPressPending is set.
     */
    @Override
    public void onDrag(final MotionEvent event, final float deltaX, final float deltaY) {
        GraphicItem selected = itemStore.getSelected();
        if (ItemUtils.isCropItem(selected)) {
            overlapController.onScroll(event, deltaX, deltaY);
        } else if (ItemUtils.isVideoItem(selected)) {
            if (!frozen && longPressPending) {
                ClipImageItem clipItem = itemStore.getSelectedClip();
                if (clipItem == null) {
                    return;
                }
                moveSubItem(clipItem, deltaX, deltaY);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public void onPinchBegin(final PinchGestureDetector detector) {}

    /**
     * Growth stops at a relative scale of 5, while shrinking (factor below 1) is always allowed. A
     * collage layer tests the selected clip's scale, and a sticker tests its own. The drop event
     * is dispatched for any selected item once the type checks are done.
     */
    @Override
    public void onScale(final MotionEvent event, final float scaleFactor,
                        final float focusX, final float focusY) {
        if (!hasSelection()) {
            return;
        }
        GraphicItem selected = itemStore.getSelected();
        if (selected instanceof CollageLayer) {
            ClipImageItem clip = (ClipImageItem) ((CollageLayer) selected).getClipItem();
            if (!frozen && clip != null
                    && (getCurrentScale(getContext()) < 5.0f || scaleFactor < 1)) {
                // The clip's cumulative scale is recorded before the geometric scale about its
                // center is applied.
                clip.setScaleFactor(clip.getRelativeScale() * scaleFactor);
                clip.scaleBy(scaleFactor, clip.getCenterX(), clip.getCenterY());
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (selected instanceof BaseSticker) {
            BaseSticker sticker = (BaseSticker) selected;
            if (sticker.getRelativeScale() < 5.0f || scaleFactor < 1) {
                sticker.scaleBy(scaleFactor, sticker.getCenterX(), sticker.getCenterY());
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        dispatcher.dispatchDrop(this, selected);
    }

    @Override
    public void onMultiTouchMove(final MotionEvent event,
                                 final float focusX, final float focusY,
                                 final float deltaX, final float deltaY) {}

    /**
     * Consumes the stream whenever an item is still selected after handling, so the rest of the
     * gesture keeps arriving; with no selection it returns what the sub-handlers reported. The
     * early returns skip the pinch forwarding at the end.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // While watermark mode is on, the drag helper gets the first claim, ahead of even the lock
        // check.
        if (showWatermark
                && dragHelper.handleTouch(event, dispatcher)) {
            return true;
        }
        if (locked) {
            return super.onTouchEvent(event);
        }
        final int currentX = (int) event.getX();
        final int currentY = (int) event.getY();
        boolean result = false;
        // Every event reaches the gesture helper, so the double-tap listener sees downs that
        // return early below.
        gestureDetector.handleTouch(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                overlapController.onDown(event);
                longPressPending = true;
                holdingHandle = false;
                needsUndoPush = true;
                // Handles are tested only when the selected item counts as drawn as selected; a
                // hit on one ends the down before any new selection is made.
                gestureState |= POINTER_LEFT;
                if (hasSelection()) {
                    GraphicItem selected = itemStore.getSelected();
                    if (isDrawnAsSelected(selected)) {
                        if (rotateHandleBounds.contains(event.getX(), event.getY())) {
                            rotating = true;
                            // Resetting the distance to 0 makes the first move only record a
                            // distance, without scaling.
                            lastDistance = 0f;
                            lastAngle = GeometryUtils3.getAngle(
                                    new PointF(event.getX(), event.getY()), selected.getCenter());
                            return true;
                        } else if (closeHandleBounds.contains(event.getX(), event.getY())) {
                            overlapController.cancelLongPress();
                            dispatcher.dispatchCommit(this, selected);
                            return false;
                        } else if (resizeHandleBounds.contains(event.getX(), event.getY())) {
                            holdingHandle = true;
                            return true;
                        } else if (editHandleBounds.contains(event.getX(), event.getY())) {
                            overlapController.cancelLongPress();
                            dispatcher.dispatchEnd(this, selected);
                            return false;
                        } else {
                            // A down elsewhere on the selected item may start a swap in the snap
                            // controller, which then owns the gesture.
                            if (swapImageController.onTouchDown(event)) {
                                return true;
                            }
                        }
                    }
                }
                // Snapshot of the selection before selectItemAt clears and replaces it, used to
                // tell whether the same item and clip were tapped again.
                previousItem = itemStore.getSelected();
                final ClipImageItem prevClip = itemStore.getSelectedClip();
                if (!lockSelection) {
                    if (selectItemAt(event.getX(), event.getY())) {
                        dragState = POINTER_MIDDLE;
                        currentItem = itemStore.getSelected();
                        ClipImageItem currentClip = itemStore.getSelectedClip();

                        // Double tap: a down within TAP_THRESHOLD_MS of the previous one, on an
                        // item that contains the previous touch point, drops the pending
                        // single-tap runnable and dispatches a change. For example, downs at 1000
                        // and 1150 ms give 150, below 200.
                        if (System.currentTimeMillis() - lastDownTime < TAP_THRESHOLD_MS
                                && currentItem.containsPoint(touchPoint.x, touchPoint.y)) {
                            removeCallbacks(deferredTapRunnable);
                            dispatcher.dispatchChange(this, previousItem, currentItem);
                        } else if (previousItem == currentItem && prevClip == currentClip
                                && System.currentTimeMillis() - lastDownTime >= TAP_THRESHOLD_MS) {
                            tapped = true;
                        }
                        lastActionTime = System.currentTimeMillis();
                        lastDownTime = System.currentTimeMillis();
                        touchPoint.set(event.getX(), event.getY());
                    } else {
                        // The down missed every selectable item. The selection stays cleared,
                        // start is reported with the previous item, and no drag follows.
                        currentItem = null;
                        overlapController.cancelLongPress();
                        dispatcher.dispatchStart(this, previousItem);
                        dragState = POINTER_LEFT;
                    }
                } else {
                    // With selection locked, only a hit on the already selected item allows
                    // dragging; the selection itself never changes.
                    final GraphicItem item = previousItem;
                    if (item != null && item.containsPoint(event.getX(), event.getY())) {
                        touchPoint.set(event.getX(), event.getY());
                        dragState = POINTER_MIDDLE;
                    } else {
                        dragState = POINTER_LEFT;
                    }
                }
                // Every down that gets this far reports a transform with the old and new
                // selection.
                dispatcher.dispatchTransform(this, previousItem, currentItem);
                break;
            // Lifting one of several fingers re-arms the long-press timer; adding a finger cancels
            // it.
            case MotionEvent.ACTION_POINTER_UP:
                startLongPress();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                cancelLongPressTimer();
                overlapController.onPointerDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap controller and then the selection handler can each consume the up; when
                // either does, none of the cleanup below runs.
                if (swapImageController.onTouchUp(event)) {
                    overlapController.cancelLongPress();
                    return true;
                }
                if (overlapController.onUp(event)) {
                    gestureState = POINTER_LEFT;
                    return true;
                }
                lastActionTime = 0;
                // Adding POINTER_MIDDLE makes isGestureUp true only for a gesture that never
                // passed TOUCH_THRESHOLD. For example, 1 after a still tap, but 1|2 = 3 after a
                // 25-pixel move.
                gestureState |= POINTER_MIDDLE;
                // After a moved gesture, the item is clamped back in view, and focus (after a
                // rotate-handle drag) or release is reported.
                if (!isGestureUp()) {
                    final GraphicItem item = itemStore.getSelected();
                    clampItemToBounds(itemStore.getSelected());
                    if (rotating) {
                        dispatcher.dispatchFocus(view, item);
                    } else {
                        dispatcher.dispatchRelease(view, item);
                    }
                }
                rotating = false;
                // A marked tap reports hover at once. An untravelled gesture that was not a marked
                // tap schedules the deferred replace, which a quick second down can cancel.
                if (tapped) {
                    final GraphicItem item = itemStore.getSelected();
                    dispatcher.dispatchHover(view, item);
                } else if (isGestureUp()) {
                    removeCallbacks(deferredTapRunnable);
                    postDelayed(deferredTapRunnable, TAP_THRESHOLD_MS);
                }
                tapped = false;
                overlapController.resetGroupState();
                // After a resize-handle gesture, prepare is dispatched and the method returns
                // before the reset steps below.
                if (holdingHandle) {
                    final GraphicItem item = itemStore.getSelected();
                    dispatcher.dispatchPrepare(this, item);
                    return true;
                }
                rotationChanged = false;
                moveHelper.reset();
                updateEditControls(true, true);
                // An undo entry is pushed on up only when the gesture stayed within
                // TOUCH_THRESHOLD.
                if (gestureState == POINTER_MIDDLE) {
                    final GraphicItem item = itemStore.getSelected();
                    itemStore.pushUndo(item);
                }
                gestureState = POINTER_LEFT;
                multiTouch = false;
                result = snapZoomIfNeeded(view, false);
                clampItemToBounds(itemStore.getSelected());
                postInvalidateOnAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((result = swapImageController.onTouchMove(event))) {
                    overlapController.cancelLongPress();
                    postInvalidateOnAnimation();
                    return true;
                }
                // While the resize handle is held, or the pointer has not moved from touchPoint,
                // the move is consumed without further work.
                if (!holdingHandle
                        && (touchPoint.x != event.getX()
                            || touchPoint.y != event.getY())) {
                    if (hasSelection()) {
                        // Dragging waits MAX_DRAG_TIMEOUT_MS after the selecting down. For
                        // example, with the down at 0 ms, a move at 150 ms is ignored and a move
                        // at 250 ms drags. Once dragging starts, the tap mark is dropped.
                        if (System.currentTimeMillis() - lastActionTime > MAX_DRAG_TIMEOUT_MS) {
                            tapped = false;
                            final GraphicItem item = itemStore.getSelected();
                            if (MotionEventCompat.getPointerCount(event) == 2) {
                                multiTouch = true;
                            }
                            handleItemDrag(event, item);
                        }
                        result = true;
                    }
                    // Measured from the down point, not from the last move, so slow creeping still
                    // passes the threshold.
                    if (Math.abs(downX - currentX) > TOUCH_THRESHOLD
                            || Math.abs(downY - currentY) > TOUCH_THRESHOLD) {
                        gestureState |= POINTER_RIGHT;
                        overlapController.cancelLongPress();
                    }
                } else {
                    return true;
                }
                break;
        }
        // Runs for every event that reaches the end of the switch, including down and move, so
        // pinch detection sees the full stream.
        result = forwardScaleTouch(event, result);
        result = applyScaleTouch(event, result);
        return itemStore.getSelected() == null ? result : true;
    }

    @Override
    public void onReset() {
        dispatcher.dispatchReset();
    }

    @Override
    public void onPinchEnd(final PinchGestureDetector detector) {}

    /**
     * A swap re-enables the snap controller, while a remove disables it and gives long-press
     * haptics even when the system setting is off.
     */
    @Override
    public void onSwap(final GraphicItem source, final GraphicItem target) {
        if (swapImageController != null) {
            swapImageController.setEnabled(true);
        }
        dispatcher.dispatchSwap(source, target);
    }

    @Override
    public void onRemove(final GraphicItem item) {
        if (swapImageController != null) {
            swapImageController.setEnabled(false);
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        dispatcher.dispatchRemove(item);
    }

    /**
     * Pulls a sticker back so that at least minSize pixels of its bounds overlap the content
     * bounds on each axis. For example, with minSize 36, content right 1000 and sticker left 980,
     * the overlap is 20, so it moves by 20 - 36 = -16. If both checks on an axis fire, the second
     * assignment wins.
     */
    public void clampItemToBounds(GraphicItem item) {
        if (!hasSelection() || !(item instanceof BaseSticker)) return;

        BaseSticker sticker = (BaseSticker) item;

        PointF footer = new PointF(0, 0);
        RectF rect = sticker.getContentBounds();
        RectF bounds = sticker.getBounds();

        if (rect.right - bounds.left < minSize) {
            footer.x = rect.right - bounds.left - minSize;
        }
        if (bounds.right - rect.left < minSize) {
            footer.x = minSize - bounds.right + rect.left;
        }

        if (rect.bottom - bounds.top < minSize) {
            footer.y = rect.bottom - bounds.top - minSize;
        }
        if (bounds.bottom - rect.top < minSize) {
            footer.y = minSize - bounds.bottom + rect.top;
        }

        if (footer.x != 0 || footer.y != 0) {
            sticker.translate(footer.x, footer.y);
        }
    }

    @Override
    public void onUpdate(final GraphicItem item) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        dispatcher.dispatchUpdate(this, item);
    }

    /**
     * Passes the target to the selection handler, turns swapping off and reports the target as
     * removed.
     */
    public void setSwapImageItem(final GraphicItem target) {
        if (overlapController != null) {
            overlapController.setCurrentSelection(target);
        }
        if (swapImageController != null) {
            swapImageController.setEnabled(false);
        }
        dispatcher.dispatchRemove(target);
    }

    public void setSwapOverlapView(final View view) {
        overlapController.setOverlayView(view);
    }

    public void setOnAttachStatusChangedListener(final ItemController listener) {
        dispatcher.setController(listener);
    }

    public void addItemListener(final GraphicItemListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeItemListener(final GraphicItemListener listener) {
        dispatcher.removeListener(listener);
    }

    /**
     * Does nothing if cancelLongPressTimer has already cleared the runnable.
     */
    private void onLongPressTimeout() {
        if (longPressRunnable != null) {
            longPressPending = true;
        }
    }

    /**
     * Collage layers and blurred paths are never dragged here, and non-draw items are not dragged
     * while frozen. A rotate-handle gesture with one finger rotates and scales about the center;
     * otherwise a drag that started on an item moves it by the change since touchPoint, which
     * requires the item to be a BaseSticker.
     */
    private void handleItemDrag(final MotionEvent event,
                                final GraphicItem item) {
        if (item instanceof CollageLayer
                || isFrozen() && !ItemUtils.isDrawItem(item)
                || item instanceof BlurredPathItem) {
            return;
        }
        PointF anchor = item.getCenter();
        if (rotating && !multiTouch) {
            PointF rotateCenter = new PointF(event.getX(), event.getY());
            float curAngle = GeometryUtils3.getAngle(rotateCenter, anchor);
            float angleDif = lastAngle - curAngle;
            if (Math.abs(angleDif) > ROTATION_OFFSET) {
                // Folds a step across the wrap point: from 350 to 10 degrees gives 340, which
                // becomes -340/340 × (360 - 340) = -20.
                angleDif = -angleDif / Math.abs(angleDif) * (360f - Math.abs(angleDif));
            }
            rotateSelected(angleDif);
            lastAngle = curAngle;
            float distance = GeometryUtils3.getDistance(
                    event.getX(), event.getY(), anchor.x, anchor.y);
            // The pointer's distance from the center scales the item by the ratio of distances,
            // such as 120/100 = 1.2. Growing is always applied, but shrinking is applied only
            // while both scale values are at least 10.
            if (lastDistance != 0) {
                if ((distance / lastDistance) > 1) {
                    item.scaleBy(distance / lastDistance,
                            anchor.x,
                            anchor.y);
                } else if (item.getScaleX() >= 10
                        && item.getScaleY() >= 10) {
                    item.scaleBy(distance / lastDistance,
                            anchor.x,
                            anchor.y);
                }
                dispatcher.dispatchDrop(this, item);
            }
            lastDistance = distance;
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (dragState == POINTER_MIDDLE && !multiTouch
                && touchPoint != null) {
            float dx = event.getX() - touchPoint.x;
            float dy = event.getY() - touchPoint.y;
            touchPoint.set(event.getX(), event.getY());
            // touchPoint is updated before the move so that the next delta starts from this event.
            moveItem((BaseSticker) item, dx, dy);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * The move helper limits the step against the clip's shape rectangle, then reports its
     * horizontal and vertical lock state as edit-control flags.
     */
    private void moveSubItem(final ClipImageItem item,
                             final float deltaX,
                             final float deltaY) {
        PointF translation = moveHelper.computeMove(deltaX, deltaY,
                item.getShape().getContentRect(), item.getBounds());
        item.translate(translation.x, translation.y);
        dispatcher.dispatchMove(this, item);
        updateEditControls(moveHelper.isHorizontalLocked(),
                moveHelper.isVerticalLocked());
    }

    /**
     * Text items are limited by their text bounds rather than their full bounds. The first move of
     * each gesture also pushes an undo entry.
     */
    private void moveItem(final BaseSticker item,
                          final float deltaX,
                          final float deltaY) {
        RectF target = item.getBounds();
        if (item instanceof TextItem) {
            target = ZoomMath.getTextBounds((TextItem) item);
        }
        PointF translation = moveHelper.computeMove(deltaX, deltaY,
                item.getContentBounds(), target);
        item.translate(translation.x, translation.y);
        if (needsUndoPush) {
            itemStore.pushUndo(item);
            needsUndoPush = false;
        }
        dispatcher.dispatchMove(this, item);
        updateEditControls(moveHelper.isHorizontalLocked(),
                moveHelper.isVerticalLocked());
    }

    /**
     * The snapper receives the negated step and returns the rotation to set and to apply about the
     * item center; whether it snapped feeds the haptics and the pivot marker.
     */
    private void rotateSelected(final float angleDif) {
        GraphicItem item = itemStore.getSelected();
        if (item == null) {
            return;
        }
        final float rotation = angleTracker.adjustRotation(item, -angleDif);
        setRotationChanged(angleTracker.isSnapped());
        item.setRotation(rotation);
        item.rotate(rotation, item.getCenterX(), item.getCenterY());
    }

    /**
     * Haptic feedback fires only when snapping turns from off to on, not on every snapped sample.
     */
    private void setRotationChanged(final boolean changed) {
        if (!rotationChanged && changed) {
            HapticUtils.performLightHaptic(this);
        }
        rotationChanged = changed;
    }

    private boolean isGestureUp() {
        return gestureState == POINTER_MIDDLE;
    }

    private boolean areBitmapsLoaded() {
        return closeIcon != null
                && rotateIcon != null
                && resizeIcon != null
                && flipIcon != null
                && editIcon != null;
    }

    /**
     * The selected clip's relative scale, or 1 when no clip is selected.
     */
    private float getCurrentScale(final Context context) {
        final ClipImageItem clip = itemStore.getSelectedClip();
        if (clip == null) {
            return 1f;
        }
        return clip.getRelativeScale();
    }

    /**
     * Handles are drawn after the items so that they appear on top, and they record the rectangles
     * that the next down is tested against.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        GraphicItem selected = itemStore.getSelected();
        drawItems(canvas);
        drawSelection(canvas, selected);
        drawOverlays(canvas, selected);
    }

    /**
     * Disabled and image items are skipped unless forced, shapes are skipped when watermark mode
     * is off, and stickers are skipped when not drawn as selected. When the store has more than
     * one group, every drawn item also gets its decorations.
     */
    private void drawItems(final Canvas canvas) {
        BackgroundItem bg = itemStore.getBackground();
        if (bg != null) {
            bg.drawItem(canvas);
        }
        for (GraphicItem item : itemStore.getItems()) {
            if (shouldSkipDraw(item)
                    || shouldHideWatermarked(item)
                    || !isDrawnAsSelected(item) && item instanceof BaseSticker) {
                continue;
            }
            item.drawItem(canvas);
            if (itemStore.getGroupCount() > 1) {
                item.drawDecorations(canvas);
            }
        }
    }

    private void drawSelection(final Canvas canvas, final GraphicItem selected) {
        swapImageController.drawHandles(canvas, selected);
        if (canShowHandles(selected)) {
            selected.drawDecorations(canvas);
            drawCloseHandle(canvas, selected);
            drawRotateHandle(canvas, selected);
            drawResizeHandle(canvas, selected);
            drawEditHandle(canvas, selected);
        }
    }

    /**
     * While a rotation is snapped, a pivot marker is drawn at the item center with a radius of 0.4
     * times the smaller of its two scale values. For a collage layer, the marker uses the clip,
     * and only when the clip's fit mode is 1.
     */
    private void drawOverlays(final Canvas canvas, final GraphicItem selected) {
        resizeHandles.drawHandles(canvas);
        if (rotationChanged && selected != null) {
            GraphicItem pivotItem = selected;
            if (selected instanceof CollageLayer) {
                ClipImageItem clipItem =
                        (ClipImageItem) ((CollageLayer) selected).getClipItem();
                if (clipItem == null || clipItem.getFitMode() != 1) {
                    return;
                }
                pivotItem = clipItem;
            }
            float pivotX = pivotItem.getCenterX();
            float pivotY = pivotItem.getCenterY();
            float pivotRadius = Math.min(
                    pivotItem.getScaleY(), pivotItem.getScaleX()) * 0.4f;
            pivotRenderer.drawPivot(canvas, pivotX, pivotY, pivotRadius);
        }
    }

    /**
     * Counts as selected for drawing and handle tests when the item is selectable, or when it is
     * the forced render item.
     */
    private boolean isDrawnAsSelected(final GraphicItem item) {
        return item != null
                && (item.isSelectable() || item == forcedRenderItem);
    }

    private boolean shouldHideWatermarked(final GraphicItem item) {
        return !showWatermark && ItemUtils.isShapeItem(item);
    }

    /**
     * The forced render item is exempt from these two checks only; the watermark and sticker
     * checks in drawItems still apply to it.
     */
    private boolean shouldSkipDraw(final GraphicItem item) {
        return item != forcedRenderItem
                && (!item.isEnabled()
                    || ItemUtils.isImageItem(item));
    }

    private boolean canForwardTouch(final GraphicItem item) {
        return item != null && !isFrozen() && scaleDetector != null;
    }

    /**
     * Handles appear only for an enabled sticker that is drawn as selected, while the store shows
     * tools and all icons are loaded.
     */
    private boolean canShowHandles(final GraphicItem item) {
        return areBitmapsLoaded()
                && itemStore.isToolsVisible()
                && isDrawnAsSelected(item)
                && item instanceof BaseSticker
                && item.isEnabled();
    }

    /**
     * Each handle icon is centered on one transformed corner point: close uses indices 0 and 1,
     * resize 2 and 3, rotate 4 and 5, and edit 6 and 7.
     */
    private void drawCloseHandle(final Canvas canvas, final GraphicItem item) {
        closeHandleBounds.setEmpty();
        if (!showResponsePointer) {
            return;
        }
        float handleLeft = item.transformedPoints[0]
                - closeIcon.getWidth() / 2f;
        float handleTop = item.transformedPoints[1]
                - closeIcon.getHeight() / 2f;
        canvas.drawBitmap(closeIcon, handleLeft, handleTop, null);
        closeHandleBounds.set(handleLeft, handleTop,
                handleLeft + closeIcon.getWidth(),
                handleTop + closeIcon.getHeight());
    }

    private void drawRotateHandle(final Canvas canvas, final GraphicItem item) {
        rotateHandleBounds.setEmpty();
        if (!showResponsePointer) {
            return;
        }
        float handleX = item.transformedPoints[4]
                - rotateIcon.getWidth() / 2f;
        float handleY = item.transformedPoints[5]
                - rotateIcon.getHeight() / 2f;
        canvas.drawBitmap(rotateIcon, handleX, handleY, null);
        rotateHandleBounds.set(handleX, handleY,
                handleX + rotateIcon.getWidth(),
                handleY + rotateIcon.getHeight());
    }

    /**
     * Besides showEdit and the response pointer, the resize handle needs the item to be a
     * TextItem.
     */
    private void drawResizeHandle(final Canvas canvas, final GraphicItem item) {
        resizeHandleBounds.setEmpty();
        if (!showEdit || !showResponsePointer
                || !(item instanceof TextItem)) {
            return;
        }
        float handleX = item.transformedPoints[2]
                - resizeIcon.getWidth() / 2f;
        float handleY = item.transformedPoints[3]
                - resizeIcon.getHeight() / 2f;
        canvas.drawBitmap(resizeIcon, handleX, handleY, null);
        resizeHandleBounds.set(handleX, handleY,
                handleX + resizeIcon.getWidth(),
                handleY + resizeIcon.getHeight());
    }

    private void drawEditHandle(final Canvas canvas, final GraphicItem item) {
        editHandleBounds.setEmpty();
        if (!showEdit || !showResponsePointer) {
            return;
        }
        float handleX = item.transformedPoints[6]
                - editIcon.getWidth() / 2f;
        float handleY = item.transformedPoints[7]
                - editIcon.getHeight() / 2f;
        canvas.drawBitmap(editIcon, handleX, handleY, null);
        editHandleBounds.set(handleX, handleY,
                handleX + editIcon.getWidth(),
                handleY + editIcon.getHeight());
    }

    /**
     * The axis lock flags are reported for draw items, and for video collage layers only in mode
     * 1.
     */
    private void updateEditControls(final boolean horizontal, final boolean vertical) {
        GraphicItem item = itemStore.getSelected();
        if (ItemUtils.isDrawItem(item)) {
            dispatcher.dispatchFlags(horizontal, vertical);
        } else if (ItemUtils.isVideoItem(item)) {
            CollageLayer clip = (CollageLayer) item;
            if (clip.getMode() == 1) {
                dispatcher.dispatchFlags(horizontal, vertical);
            }
        }
    }

    /**
     * Clears the current selection and its aspect lock first, so a miss leaves nothing selected.
     * The search runs from the last index down to find the topmost hit. Items other than stickers
     * and bitmaps need only contain the point. Stickers and bitmaps must also be selectable,
     * selectable in the store, enabled and visible, and animated bitmaps are never chosen.
     */
    private boolean selectItemAt(final float x, final float y) {
        if (hasSelection()) {
            GraphicItem currentSelected = itemStore.getSelected();
            currentSelected.setAspectLocked(false);
            itemStore.setSelectedIndex(-1);
        }
        for (int i = itemStore.getItemCount() - 1; i >= 0; i--) {
            GraphicItem item = itemStore.getItemAt(i);
            if (((!(item instanceof BaseSticker)
                            && !(item instanceof BitmapItem))
                    || (item.isSelectable() && itemStore.isSelectable(item)
                            && item.isEnabled() && item.isVisible()))
                    && item.containsPoint(x, y) && !(item instanceof AnimatedBitmapItem)) {
                itemStore.selectItem(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both a valid selected index and a non-null selected item.
     */
    private boolean hasSelection() {
        return itemStore != null
                && itemStore.getSelectedIndex() != -1
                && itemStore.getSelected() != null;
    }

    private void updateLayerType(final Context context, final String rendererName) {
        if (new HwAccelerationChecker().isHwAccelerationRenderSupported(context, rendererName)) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Feeds the pinch detector one synthetic ACTION_UP at (0, 0) before any real touch arrives.
     */
    private void sendUpEvent() {
        MotionEvent event = MotionEvent.obtain(0, 0,
                MotionEvent.ACTION_UP, 0f, 0f, 0);
        scaleDetector.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        GestureListener() {}

        /**
         * The down handler's own double-tap check runs only when selection is not locked, so this
         * covers the locked case.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (lockSelection) {
                dispatcher.dispatchChange(ItemView.this,
                        previousItem, currentItem);
            }
            return true;
        }

        @Override
        public boolean onDown(final MotionEvent event) {
            return true;
        }
    }

    /**
     * Uses the factor reported by the detector as the input to the rotation tracker, and applies
     * the result about the item center. A collage layer with no clip, or a clip whose fit mode is
     * 7, declines the event.
     */
    private class ScaleListener extends ScaleGesture.Listener {
        @Override
        public boolean onScale(final ScaleGesture detector) {
            float scaleFactor = detector.getScaleFactor();
            GraphicItem selected = itemStore.getSelected();
            if (selected instanceof CollageLayer) {
                ClipImageItem clip =
                        (ClipImageItem) ((CollageLayer) selected).getClipItem();
                if (clip == null || clip.getFitMode() == 7) {
                    return false;
                }
                final float rotation = angleTracker.adjustRotation(clip, scaleFactor);
                setRotationChanged(angleTracker.isSnapped());
                clip.rotate(rotation, clip.getCenterX(), clip.getCenterY());
                ItemView.this.postInvalidateOnAnimation();
            } else if (selected instanceof BaseSticker) {
                final float rotation = angleTracker.adjustRotation(selected, scaleFactor);
                setRotationChanged(angleTracker.isSnapped());
                selected.rotate(rotation, selected.getCenterX(), selected.getCenterY());
                ItemView.this.postInvalidateOnAnimation();
            }
            return true;
        }
    }
}
