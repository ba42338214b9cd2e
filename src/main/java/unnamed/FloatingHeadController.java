/*
 * Manages two draggable overlay windows (the head view and a second view held in dismissTarget),
 * an expandable edge panel, a full-screen scrim and a dock that shows while dragging, all added
 * through WindowManager. Touch listeners drive each drag: ACTION_DOWN records offsets and cancels
 * timers, and ACTION_MOVE moves the view once it passes a quarter of its width and tests whether
 * it hovers the dock. ACTION_UP either removes the view when it is over the dock or animates it to
 * the nearest screen edge. A tap on the head or a click on the scrim toggles the edge panel
 * through clampHeadToScreen. Three CountDownTimers read the shared drag and anchor flags: an idle
 * timer slides the head in after two seconds, an auto-hide timer moves it after four more, and a
 * snap timer slides the dismissTarget view out. Subclasses supply every view and animation through
 * the abstract hooks, and positions persist in preferences across dismiss and restore.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.milelia.screenrecorder.home.service.RecordService;

public abstract class FloatingHeadController {
    /**
     * Preference keys: the panel keys store panelEdge and the head window's x and y, while the
     * head keys store headEdge and the dismissTarget window's x and y.
     */
    private static final String stateKey = StringDecoder2.decode("", "");
    private static final String panelEdgeKey = StringDecoder2.decode("", "");
    private static final String panelXKey = StringDecoder2.decode("", "");
    private static final String panelYKey = StringDecoder2.decode("", "");
    public static final String headEdgeKey = StringDecoder2.decode("", "");
    public static final String headYKey = StringDecoder2.decode("", "");
    public static final String headXKey = StringDecoder2.decode("", "");
    /**
     * Current value of dockAnimator, added to the head's position on each settle step.
     */
    private int panelStep;
    /**
     * Current value of snapAnimator, added to the dismissTarget window's position on each settle
     * step.
     */
    private int headStep;
    /**
     * Starts from the config's muted flag; when true, head drags skip the dock and the hover test,
     * and the auto-hide countdown is allowed to run.
     */
    private boolean isMenuOpen;
    /**
     * Guards idleTimer so repeated startIdleTimer calls do not restart a countdown already
     * running.
     */
    protected boolean autoHideScheduled;
    /**
     * Guards autoHideTimer the same way; handleHeadDown clears it.
     */
    protected boolean hideCountdownStarted;
    /**
     * True only while a head move has passed the drag threshold; cleared on down, up and at the
     * start of every move.
     */
    private boolean isDragging;
    ValueAnimator expandAnimator;
    ValueAnimator collapseAnimator;
    /**
     * Current dock y, shared by the expand and collapse animations so each starts where the other
     * stopped.
     */
    private int panelTargetY;
    private boolean isPanelAttached;
    private boolean isHeadAttached;
    private View dockView;
    private boolean isDismissAttached;
    private View scrimView;
    /**
     * Set when the head window is added and cleared by dismiss; exposed through isHeadDocked().
     */
    private boolean isHeadDocked;
    protected View headView;
    private View rightPanel;
    private boolean isDismissShown;
    private View leftPanel;
    private boolean isLeftPanelAdded;
    private View topPanel;
    private boolean isRightPanelAdded;
    private View bottomPanel;
    private boolean isScrimAdded;
    private View dismissTarget;
    private boolean isTopPanelAdded;
    /**
     * Shared by head and dismissTarget drags: set while the dragged view sits over the dock, read
     * on drop to decide removal.
     */
    private boolean isDismissHovered;
    private boolean isBottomPanelAdded;
    protected boolean isReleased;
    /**
     * Set by hideActiveView when an open panel is hidden during a drag; clampHeadToScreen
     * completes the teardown and clears it.
     */
    private boolean isSnapPending;
    /**
     * Last raw touch position; rawX also decides left or right when snapping.
     */
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    /**
     * Offset of the touch inside the dragged view, so the same point stays under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Both equal the dock height: dockWidth centres the dock, snapRange is the hover distance.
     */
    private int dockWidth;
    private int snapRange;
    private WindowManager windowManager;
    private int extraOffsetY;
    /**
     * One LayoutParams per window: head, left/right panels, top/bottom panels, scrim, dock and the
     * dismissTarget window.
     */
    private WindowManager.LayoutParams headParams;
    private WindowManager.LayoutParams sideParams;
    private WindowManager.LayoutParams scrimParams;
    private WindowManager.LayoutParams dockParams;
    private WindowManager.LayoutParams dismissParams;
    private WindowManager.LayoutParams verticalParams;
    private int bubbleOffsetY;
    private CountDownTimer idleTimer;
    private int bubbleOffsetX;
    private CountDownTimer autoHideTimer;
    private int halfDockHeight;
    private CountDownTimer snapTimer;
    /**
     * Dock state: 1 collapsed and detached, 2 expanding, 0 expanded, 3 collapsing.
     */
    private int panelState = 1;
    private int defaultPanelEdge = 1;
    private int defaultHeadEdge = 0;
    /**
     * Edge of the head and its panel: 0 left, 1 right, 2 top, 3 bottom. headEdge uses the same
     * codes for the dismissTarget window.
     */
    protected int panelEdge = 1;
    private int headEdge = 0;
    /**
     * Animator updates post the settle runnables here, so window updates run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Interpolator interpolator = new LinearInterpolator();
    private boolean isMoving = false;
    private boolean isActivityContext = false;
    /**
     * 0 when the last drop was on the left half, 1 on the right; -1 until snapHeadToSide first
     * runs.
     */
    public int horizontalSide = -1;
    /**
     * Also handed to all four panels, so touching a panel drives the same head drag logic.
     */
    private View.OnTouchListener headTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Action codes are MotionEvent constants: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL.
            switch (event.getAction()) {
                case 0:
                    isDragging = false;
                    handleHeadDown(event);
                    break;
                case 1:
                    // Drop: collapse or act on the dock first, then animate the head to its edge.
                    isDragging = false;
                    togglePanel(false);
                    snapHeadToSide(false);
                    break;
                case 2:
                    handleHeadMove(event);
                    break;
                case 3:
                    // A cancel while over the dock leaves the head where the hover test pinned it.
                    if (!isDismissHovered) {
                        isDragging = false;
                        togglePanel(false);
                        snapHeadToSide(false);
                    }
                    break;
            }
            // Returning true for every action keeps the rest of the gesture coming to this
            // listener.
            return true;
        }
    };
    private View.OnTouchListener dismissTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Drops on UP and CANCEL alike, unlike the head listener, so a cancelled gesture still
            // removes the view when it is over the dock.
            switch (event.getAction()) {
                case 0:
                    handleBubbleDown(event);
                    return true;
                case 1:
                case 3:
                    togglePanel(true);
                    snapBubbleToEdge(false);
                    return true;
            }
            // MOVE is handled after the switch; any other action is still consumed.
            if (event.getAction() == 2) {
                handleBubbleMove(event);
                return true;
            }
            return true;
        }
    };
    private View.OnClickListener scrimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passing true makes snapHeadToSide toggle the panel regardless of movement, so a
            // scrim click closes it.
            snapHeadToSide(true);
        }
    };
    ValueAnimator dockAnimator = null;
    ValueAnimator snapAnimator = null;
    /**
     * True while an edge panel is open next to the head.
     */
    private boolean isAnchored = false;
    /**
     * Raw pixel minimums for the head's y and the dismissTarget window's y, not dp.
     */
    private int panelTopLimit = 25;
    private int headTopLimit = 30;
    /**
     * Marks the head as moving before each step so timer callbacks skip their slides while the
     * snap animation runs.
     */
    private Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            isMoving = true;
            settleHeadAfterDrag();
        }
    };
    private Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            settleBubbleAfterDrag();
        }
    };
    private Context context;
    private Vibrator vibrator;
    private int bubbleSize;
    private int paddingTiny;
    private int paddingSmall;
    private int paddingMedium;
    private int edgeInset;
    private int insetLarge;
    private int panelMarginBottom;
    private int dockHeight;
    private int headSize;
    private int dockOffset;
    private int panelLength;
    private int sideInset;
    private int bubbleTopInset;
    private int tinyGap;
    private int smallGap;
    private int mediumGap;
    private int gapCopy;
    private int maxPanelWidth;
    protected int[] anchorOffsetsX;
    protected int[] anchorOffsetsY;
    protected int[] swipeOffsetsX;
    protected int[] swipeOffsetsY;
    protected int[] arrowOffsetsX;
    protected int[] arrowOffsetsY;
    protected int[] tailOffsetsX;
    protected int[] tailOffsetsY;
    private int panelInset;
    /**
     * 28 dp in pixels; minus paddingMedium and scaled, it offsets the x of top and bottom panels.
     */
    private int panelWidthDp;

    protected FloatingHeadController(Context context) {
        // Device info is loaded first, only for RecordOverlayFragment instances.
        if (this instanceof RecordOverlayFragment) {
            RecordingState.getInstance().loadDeviceInfo();
        }
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Vibrator.class);
        // Every size is converted from dp to pixels once here; all later geometry uses these pixel
        // values.
        this.bubbleSize = DisplayUtils.dpToPx(this.context, 64.0F);
        this.paddingTiny = DisplayUtils.dpToPx(this.context, 2.0F);
        this.paddingSmall = DisplayUtils.dpToPx(this.context, 3.0F);
        this.paddingMedium = DisplayUtils.dpToPx(this.context, 4.0F);
        this.edgeInset = DisplayUtils.dpToPx(this.context, 20.0F);
        this.insetLarge = DisplayUtils.dpToPx(this.context, 22.0F);
        this.panelMarginBottom = DisplayUtils.dpToPx(this.context, 24.0F);
        this.dockHeight = DisplayUtils.dpToPx(this.context, 58.0F);
        this.headSize = DisplayUtils.dpToPx(this.context, 48.0F);
        this.dockOffset = DisplayUtils.dpToPx(this.context, 60.0F);
        this.panelLength = DisplayUtils.dpToPx(this.context, 206.0F);
        this.sideInset = DisplayUtils.dpToPx(this.context, 108.0F);
        this.bubbleTopInset = DisplayUtils.dpToPx(this.context, 122.0F);
        this.tinyGap = DisplayUtils.dpToPx(this.context, 10.0F);
        this.smallGap = DisplayUtils.dpToPx(this.context, 5.0F);
        this.mediumGap = DisplayUtils.dpToPx(this.context, 16.0F);
        this.gapCopy = this.smallGap;
        this.maxPanelWidth = DisplayUtils.dpToPx(getContext(), 320.0F);
        // Eight-entry offset tables built from the 10, 16 and 5 dp gaps; they are protected for
        // subclasses and not read in this class.
        this.anchorOffsetsX = new int[]{0, -this.tinyGap, -this.tinyGap, -this.tinyGap, 0, -this.tinyGap, -this.tinyGap, 0};
        int i = this.mediumGap;
        int j = this.gapCopy;
        this.anchorOffsetsY = new int[]{i, j, -j, -j, -i, j, -j, -i};
        this.swipeOffsetsX = new int[]{0, this.tinyGap, this.tinyGap, this.tinyGap, 0, 0, this.tinyGap, 0};
        this.swipeOffsetsY = new int[]{i, j, -j, -j, -i, i, j, -i};
        int k = this.smallGap;
        this.arrowOffsetsX = new int[]{i, this.tinyGap, -k, -this.tinyGap, -i, k, -k, -i};
        this.arrowOffsetsY = new int[]{0, this.tinyGap, i, this.tinyGap, 0, this.tinyGap, this.tinyGap, 0};
        this.tailOffsetsX = new int[]{i, this.tinyGap, -k, -this.tinyGap, -i, k, -k, -i};
        this.tailOffsetsY = new int[]{0, -this.tinyGap, -i, -this.tinyGap, 0, -i, 0, 0};
        this.panelInset = this.panelMarginBottom;
        this.panelWidthDp = DisplayUtils.dpToPx(this.context, 28.0F);
        // Order matters: initWindowParams sets the screen size and params that initLayoutSizes and
        // inflateViews read, and the idle timer must exist before inflateViews starts it.
        initWindowParams();
        initLayoutSizes();
        createIdleTimer();
        inflateViews();
    }

    private void hideActiveView() {
        // Runs on every head layout update: while a panel is open and the head is being dragged,
        // the scrim and the current edge panel are hidden (still attached) and isSnapPending is
        // set so the next clampHeadToScreen removes the panel window.
        if (this.isAnchored && this.isDragging) {
            setScrimVisible(false, false);
            if (this.panelEdge == 2) {
                this.topPanel.setVisibility(View.GONE);
            } else if (this.panelEdge == 3) {
                this.bottomPanel.setVisibility(View.GONE);
            } else if (this.panelEdge == 0) {
                this.leftPanel.setVisibility(View.GONE);
            } else {
                this.rightPanel.setVisibility(View.GONE);
            }
            this.isSnapPending = true;
        }
    }

    // Snaps the bubble onto the dock target when it is dragged close enough to it.
    private void updateBubbleHover() {
        // The view counts as over the dock when its x plus a fixed 24 dp offset is within
        // snapRange (58 dp) of the screen centre and its y is within snapRange of a point below
        // centre. With one pixel per dp on a 1080 x 1920 screen, x must lie in 458..574 and y in
        // 1012..1128, around 26 + 960 + 64 + 20 = 1070.
        if (Math.abs(this.dismissParams.x + this.bubbleOffsetX + this.paddingMedium + this.paddingTiny - this.screenWidth / 2) <= this.snapRange
                && Math.abs(this.dismissParams.y - this.bubbleOffsetY - (this.screenHeight / 2 + this.bubbleSize) - this.edgeInset) <= this.snapRange) {
            // Pins the view to a fixed spot on the dock; in the same example x becomes 540 - 20 +
            // 6 = 526 and y becomes 960 + 64 + 29 + 24 + 6 = 1083.
            this.dismissParams.x = this.screenWidth / 2 - this.edgeInset + this.paddingMedium + this.paddingTiny;
            this.dismissParams.y = this.screenHeight / 2 + this.bubbleSize + this.halfDockHeight + this.panelInset + this.paddingMedium + this.paddingTiny;
            // Highlight, zero scale and a 100 ms vibration happen only on entering the zone, not
            // on every move inside it; a vibration failure is logged and ignored.
            if (!this.isDismissHovered) {
                ((FrameLayout) this.dockView).findViewById(ViewIds.bubbleDeleteHighlight).setVisibility(View.VISIBLE);
                this.dismissTarget.setScaleX(0.0F);
                this.dismissTarget.setScaleY(0.0F);
                try {
                    if (this.vibrator != null) {
                        this.vibrator.vibrate(100L);
                    }
                } catch (Exception exception) {
                    AppLog.logException(exception);
                }
                this.isDismissHovered = true;
            }
        } else {
            // Every move outside the zone restores full scale and hides the highlight.
            this.dismissTarget.setScaleX(1.0F);
            this.dismissTarget.setScaleY(1.0F);
            ((FrameLayout) this.dockView).findViewById(ViewIds.bubbleDeleteHighlight).setVisibility(View.GONE);
            this.isDismissHovered = false;
        }
    }

    // Snaps the head onto the dock target when it is dragged close enough to it.
    private void updateHeadHover() {
        // With isMenuOpen set the head never hovers the dock: both the flag and the shared setting
        // are cleared and no snapping happens, matching showDock, which keeps the dock hidden in
        // this state.
        if (this.isMenuOpen) {
            this.isDismissHovered = false;
            RecorderSettings.getInstance().setHeadOverDock(false);
            return;
        }
        // Same test as updateBubbleHover, but the 24 dp x offset is multiplied by getScaleFactor.
        float scale = getScaleFactor();
        if (Math.abs(this.headParams.x + (this.bubbleOffsetX + this.paddingMedium + this.paddingTiny) * scale - this.screenWidth / 2) <= this.snapRange
                && Math.abs(this.headParams.y - this.bubbleOffsetY - (this.screenHeight / 2 + this.bubbleSize) - this.edgeInset) <= this.snapRange) {
            // With scale 1 and one pixel per dp on 1080 x 1920, the head lands at x = 540 - 24 - 2
            // = 514 and y = 960 + 64 + 29 + 24 - 2 = 1075; both panel params follow so they stay
            // aligned with the head.
            float targetX = this.screenWidth / 2 - (this.edgeInset + this.paddingMedium) * scale;
            this.headParams.x = (int) (targetX - this.paddingTiny);
            this.headParams.y = this.screenHeight / 2 + this.bubbleSize + this.halfDockHeight + this.panelInset - this.paddingTiny;
            this.sideParams.y = computeSidePanelY();
            this.verticalParams.x = computeVerticalPanelX();
            if (!this.isDismissHovered) {
                ((FrameLayout) this.dockView).findViewById(ViewIds.headDeleteHighlight).setVisibility(View.VISIBLE);
                this.headView.setScaleX(0.0F);
                this.headView.setScaleY(0.0F);
                try {
                    if (this.vibrator != null) {
                        this.vibrator.vibrate(100L);
                    }
                } catch (Exception exception) {
                    AppLog.logException(exception);
                }
                this.isDismissHovered = true;
                // The hover state is pushed to RecorderSettings each time it changes.
                RecorderSettings.getInstance().setHeadOverDock(true);
            }
        } else {
            this.headView.setScaleX(1.0F);
            this.headView.setScaleY(1.0F);
            ((FrameLayout) this.dockView).findViewById(ViewIds.headDeleteHighlight).setVisibility(View.GONE);
            this.isDismissHovered = false;
            RecorderSettings.getInstance().setHeadOverDock(false);
        }
    }

    private int getPanelLength() {
        return this.panelLength;
    }

    private void restartAutoHide() {
        // Any rotation other than 0 cancels the auto-hide countdown instead of starting it.
        if (RecordingState.getInstance().getRotationDegrees() != 0) {
            cancelAutoHideTimer();
            return;
        }
        if (this.autoHideTimer == null)
            createAutoHideTimer();
        // hideCountdownStarted keeps repeated calls from restarting a running countdown;
        // handleHeadDown clears it so the next idle cycle can start a fresh one.
        if (!this.hideCountdownStarted)
            this.autoHideTimer.start();
        this.hideCountdownStarted = true;
    }

    private int computeSidePanelY() {
        // Centres the left/right panel vertically on the head, shifted down by panelInset: with a
        // 206 px panel and 24 px inset, a head at y = 960 gives 960 - 103 + 24 = 881.
        return this.headParams.y - getPanelLength() / 2 + this.panelInset;
    }

    private int computeVerticalPanelX() {
        float scale = getScaleFactor();
        // Centres the top/bottom panel horizontally on the head plus the scaled (28 - 4) dp
        // offset: with one pixel per dp and scale 1, head x = 500 gives 500 - 103 + 24 = 421.
        return (int) (this.headParams.x - getPanelLength() / 2 + (this.panelWidthDp - this.paddingMedium) * scale);
    }

    private void updateDismissLayout() {
        try {
            // If the view's top half would sit above the screen top, it is pinned to headTopLimit
            // (30 px).
            if (this.dismissParams.y - this.dismissTarget.getHeight() / 2 <= 0) {
                this.dismissParams.y = this.headTopLimit;
            }
            // The window is only updated while attached, so earlier calls only change
            // dismissParams.
            if (this.isDismissAttached)
                this.windowManager.updateViewLayout(this.dismissTarget, this.dismissParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private int readIntPref(String key, int defaultValue) {
        // Returns defaultValue if the preferences lookup or the read throws.
        try {
            return PrefsHelper2.getPreferences(StringDecoder2.decode("", "")).getInt(key, defaultValue);
        } catch (Exception exception) {
            exception.printStackTrace();
            return defaultValue;
        }
    }

    private void updateHeadLayout() {
        // Runs on every head move and animation step: it marks the head as moving, lets
        // hideActiveView hide an open panel during a drag, pins the head to panelTopLimit when its
        // top half would go above the screen, pushes headParams, and finally recomputes the panel
        // positions so whichever panel opens next lines up with the head.
        this.isMoving = true;
        hideActiveView();
        try {
            if (this.headParams.y - this.headView.getHeight() / 2 <= 0) {
                this.headParams.y = this.panelTopLimit;
                this.isMoving = true;
            }
            if (this.isHeadAttached)
                this.windowManager.updateViewLayout(this.headView, this.headParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.sideParams.y = computeSidePanelY();
        this.verticalParams.x = computeVerticalPanelX();
    }

    private static int readStaticIntPref(String key, int defaultValue) {
        // Static twin of readIntPref; restoreBubblePosition reads the head keys through it.
        try {
            return PrefsHelper2.getPreferences(StringDecoder2.decode("", "")).getInt(key, defaultValue);
        } catch (Exception exception) {
            exception.printStackTrace();
            return defaultValue;
        }
    }

    private void setWindowTypeOverlay() {
        // 2038 is WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, applied to all six windows.
        this.headParams.type = 2038;
        this.sideParams.type = 2038;
        this.verticalParams.type = 2038;
        this.dismissParams.type = 2038;
        this.scrimParams.type = 2038;
        this.dockParams.type = 2038;
    }

    private void initLayoutSizes() {
        // Reads screenHeight, so it must run after initWindowParams; the dock starts at
        // screenHeight - 24 dp, the same y the collapse animation returns to.
        this.dockWidth = this.dockHeight;
        this.snapRange = this.dockHeight;
        this.panelTargetY = this.screenHeight - this.panelMarginBottom;
        this.halfDockHeight = this.dockHeight / 2;
        this.bubbleOffsetY = DisplayUtils.dpToPx(this.context, 26.0F);
        this.bubbleOffsetX = DisplayUtils.dpToPx(this.context, 18.0F);
    }

    private void inflateViews() {
        // Every view comes from the abstract factory hooks; the panels get headTouchListener and
        // the dismissTarget view gets dismissTouchListener.
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.dockView = createDockView(inflater);
        this.scrimView = createScrimView(inflater);
        this.headView = createHeadView(inflater);
        this.leftPanel = createLeftPanel(inflater, this.headTouchListener);
        this.rightPanel = createRightPanel(inflater, this.headTouchListener);
        this.topPanel = createTopPanel(inflater, this.headTouchListener);
        this.bottomPanel = createBottomPanel(inflater, this.headTouchListener);
        this.dismissTarget = createDismissTarget(inflater, this.dismissTouchListener);
        if (this.scrimView != null)
            this.scrimView.setOnClickListener(this.scrimClickListener);
        // The scrim is added hidden right away, so clampHeadToScreen can later just update and
        // show it.
        if (this.scrimView != null && !this.isScrimAdded) {
            this.scrimView.setVisibility(View.GONE);
            try {
                this.windowManager.addView(this.scrimView, this.scrimParams);
                this.isScrimAdded = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.headView != null) {
            this.headView.setOnTouchListener(this.headTouchListener);
            this.isMenuOpen = RecorderSettings.getInstance().getConfig().getMuted();
            try {
                // The head window is added only when not already attached, the front camera is not
                // in use and RecordService does not report the overlay as suppressed; otherwise
                // only its layout is updated, and any exception from either path is printed.
                if (!this.isHeadAttached && !RecorderSettings.getInstance().isUsingFrontCamera() && !RecordService.isOverlaySuppressed()) {
                    this.windowManager.addView(this.headView, this.headParams);
                    this.isHeadAttached = true;
                    this.isHeadDocked = true;
                    // This flag tells dismiss to save the head's edge and position.
                    GeneralFlags.layoutChanged = true;
                } else {
                    this.windowManager.updateViewLayout(this.headView, this.headParams);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Starts the two-second idle countdown that later slides the head toward its edge.
            startIdleTimer(true);
            return;
        }
        // Reached only when createHeadView returned null.
        throw new IllegalArgumentException(StringDecoder2.decode("", "") + getClass().getSimpleName() + StringDecoder2.decode("", ""));
    }

    private void initWindowParams() {
        // Creates all six LayoutParams, picks the window manager and screen size, then restores
        // saved positions; later constructor steps read all of these.
        this.headParams = new WindowManager.LayoutParams();
        this.sideParams = new WindowManager.LayoutParams();
        this.verticalParams = new WindowManager.LayoutParams();
        this.dismissParams = new WindowManager.LayoutParams();
        this.scrimParams = new WindowManager.LayoutParams();
        this.dockParams = new WindowManager.LayoutParams();
        // Activity and Service contexts both set isActivityContext; any other context clears it.
        if (this.context instanceof Activity) {
            this.windowManager = (WindowManager) ((Activity) this.context).getSystemService(WindowManager.class);
            configureWindowType();
            this.isActivityContext = true;
        } else if (this.context instanceof Service) {
            this.windowManager = (WindowManager) ((Service) this.context).getSystemService(WindowManager.class);
            configureWindowType();
            this.isActivityContext = true;
        } else {
            this.windowManager = (WindowManager) this.context.getSystemService(WindowManager.class);
            configureWindowType();
            this.isActivityContext = false;
        }
        // On devices ArcDetector reports, the real display size is used and the status bar is
        // marked hidden; elsewhere the getWidth/getHeight values are used.
        boolean arcDevice = ArcDetector.isArcDevice();
        RecorderSettings.getInstance().setHideStatusBar(arcDevice);
        if (arcDevice) {
            Point point = new Point();
            this.windowManager.getDefaultDisplay().getRealSize(point);
            this.screenWidth = point.x;
            this.screenHeight = point.y;
        } else {
            this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
            this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        }
        // Format 1 is PixelFormat.RGBA_8888, gravity 51 is Gravity.TOP | Gravity.LEFT so x and y
        // are offsets from the top-left corner, and flags 264 are FLAG_NOT_FOCUSABLE |
        // FLAG_LAYOUT_IN_SCREEN.
        this.headParams.format = 1;
        this.headParams.gravity = 51;
        this.headParams.flags = 264;
        this.sideParams.format = 1;
        this.sideParams.gravity = 51;
        this.sideParams.flags = 264;
        this.verticalParams.format = 1;
        this.verticalParams.gravity = 51;
        this.verticalParams.flags = 264;
        this.dismissParams.format = 1;
        this.dismissParams.gravity = 51;
        this.dismissParams.flags = 264;
        // A missing saved y defaults to mid-screen and a missing x to 0.
        this.panelEdge = readIntPref(panelEdgeKey, this.defaultPanelEdge);
        int i = this.screenHeight / 2;
        int j = readIntPref(panelYKey, i);
        int k = readIntPref(panelXKey, 0);
        // Top and bottom edges keep the saved x; left and right place the head at x = 0 or x =
        // screenWidth and ignore the saved x.
        if (this.panelEdge == 2) {
            this.headParams.x = k;
            this.verticalParams.x = computeVerticalPanelX();
        } else if (this.panelEdge == 3) {
            this.headParams.x = k;
            this.verticalParams.x = computeVerticalPanelX();
        } else if (this.panelEdge == 0) {
            this.headParams.x = 0;
            this.sideParams.x = 0;
        } else {
            this.headParams.x = this.screenWidth;
            this.sideParams.x = this.screenWidth;
        }
        if (this.panelEdge == 2) {
            this.headParams.y = this.panelTopLimit;
            this.verticalParams.y = this.panelTopLimit;
        } else if (this.panelEdge == 3) {
            this.headParams.y = this.screenHeight;
            this.verticalParams.y = this.screenHeight;
        } else {
            // A saved y of 0 also falls back to mid-screen. On a 1920 px screen with a 206 px
            // panel and 24 px inset, y = 960 gives sideParams.y = 881, and a saved y of 400 gives
            // 321.
            if (j == 0 || j == i) {
                this.headParams.y = i;
                this.sideParams.y = i - getPanelLength() / 2 + this.panelInset;
            } else {
                this.headParams.y = j;
                this.sideParams.y = j - getPanelLength() / 2 + this.panelInset;
            }
        }
        restoreBubblePosition();
        this.headParams.alpha = 1.0F;
        // -2 is WRAP_CONTENT: the head wraps its content, side panels are panelLength tall and
        // vertical panels panelLength wide, while the dismissTarget window is a fixed headSize
        // square.
        this.headParams.width = -2;
        this.headParams.height = -2;
        this.sideParams.alpha = 1.0F;
        this.sideParams.width = -2;
        this.sideParams.height = getPanelLength();
        this.verticalParams.alpha = 1.0F;
        this.verticalParams.width = getPanelLength();
        this.verticalParams.height = -2;
        this.dismissParams.alpha = 1.0F;
        this.dismissParams.height = this.dismissParams.width = this.headSize;
        this.scrimParams.format = 1;
        // 8388659 is Gravity.TOP | Gravity.START and flags 520 are FLAG_NOT_FOCUSABLE |
        // FLAG_LAYOUT_NO_LIMITS; the scrim spans the full width (-1 is MATCH_PARENT) and starts
        // one status bar height above the top, so it also covers that area.
        this.scrimParams.gravity = 8388659;
        this.scrimParams.flags = 520;
        this.scrimParams.x = 0;
        this.scrimParams.y = -DeviceInfo3.getStatusBarHeight(getContext());
        this.scrimParams.width = -1;
        this.scrimParams.height = DisplayUtils.getScreenSize(getContext()).y + DeviceInfo3.getStatusBarHeight(getContext());
        this.dockParams.format = 1;
        this.dockParams.gravity = 51;
        // Same no-limits flags for the dock, so its collapsed y near the bottom edge is not pulled
        // back inside the screen.
        this.dockParams.flags = 520;
        this.dockParams.x = 0;
        this.dockParams.y = this.screenHeight - this.panelMarginBottom;
        this.dockParams.alpha = 1.0F;
        this.dockParams.width = -2;
        this.dockParams.height = -2;
    }

    private void restoreBubblePosition() {
        // Saved y defaults to maxPanelWidth (320 dp) and x to 0. Top places the view at
        // headTopLimit and bottom at screenHeight, both with the saved x; left and right use x = 0
        // or screenWidth with the saved y.
        this.headEdge = readStaticIntPref(headEdgeKey, this.defaultHeadEdge);
        int i = readStaticIntPref(headYKey, this.maxPanelWidth);
        int j = readStaticIntPref(headXKey, 0);
        if (this.headEdge == 2) {
            this.dismissParams.x = j;
            this.dismissParams.y = this.headTopLimit;
        } else if (this.headEdge == 3) {
            this.dismissParams.x = j;
            this.dismissParams.y = this.screenHeight;
        } else if (this.headEdge == 0) {
            this.dismissParams.x = 0;
            this.dismissParams.y = i;
        } else {
            this.dismissParams.x = this.screenWidth;
            this.dismissParams.y = i;
        }
    }

    private void createAutoHideTimer() {
        // Four-second countdown with one-second ticks, started by restartAutoHide after the idle
        // slide. Each tick cancels it once a drag starts, a panel teardown is pending or
        // isMenuOpen turns false. On finish it cancels the idle timer and, only while the head is
        // not moving and those conditions still hold, calls the moveHeadTo hook for panelEdge.
        this.autoHideTimer = new CountDownTimer(4000L, 1000L) {
            @Override
            public void onFinish() {
                if (idleTimer != null)
                    idleTimer.cancel();
                if (!isDragging && !isSnapPending && isMenuOpen) {
                    if (!isMoving) {
                        if (panelEdge == 2) {
                            moveHeadToTop(headView);
                        } else if (panelEdge == 3) {
                            moveHeadToBottom(headView);
                        } else if (panelEdge == 0) {
                            moveHeadToLeft(headView);
                        } else {
                            moveHeadToRight(headView);
                        }
                    }
                    return;
                }
                autoHideTimer.cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isDragging || isSnapPending || !isMenuOpen)
                    autoHideTimer.cancel();
            }
        };
    }

    private void setWindowTypeApp() {
        // 2002 is TYPE_PHONE, used below API 26, where TYPE_APPLICATION_OVERLAY does not exist.
        this.headParams.type = 2002;
        this.sideParams.type = 2002;
        this.verticalParams.type = 2002;
        this.dismissParams.type = 2002;
        this.scrimParams.type = 2002;
        this.dockParams.type = 2002;
    }

    private void createDismissTimer() {
        // Two-second countdown started by showDismissTarget and by finishBubbleSnap after each
        // drag, and cancelled on touch down, on drag and by cancelSnapTimer. When it finishes, the
        // slide-out hook for headEdge is called with the dismissTarget view.
        this.snapTimer = new CountDownTimer(2000L, 1000L) {
            @Override
            public void onFinish() {
                snapTimer.cancel();
                if (headEdge == 2) {
                    slideTopPanelOut(dismissTarget);
                } else if (headEdge == 3) {
                    slideBottomPanelOut(dismissTarget);
                } else if (headEdge == 0) {
                    slideLeftPanelOut(dismissTarget);
                } else {
                    slideRightPanelOut(dismissTarget);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {}
        };
    }

    private void createIdleTimer() {
        // Two-second countdown started by startIdleTimer; autoHideScheduled is cleared on finish
        // so the next startIdleTimer can run it again. A drag in progress without a pending
        // teardown cancels it. On finish, an open panel goes through clampHeadToScreen, then,
        // unless the head is moving, the slide-in hook for panelEdge runs and the auto-hide
        // countdown begins.
        this.idleTimer = new CountDownTimer(2000L, 1000L) {
            @Override
            public void onFinish() {
                autoHideScheduled = false;
                if (isDragging && !isSnapPending) {
                    idleTimer.cancel();
                    return;
                }
                if (isAnchored && !isSnapPending)
                    clampHeadToScreen();
                if (!isMoving) {
                    if (panelEdge == 2) {
                        slideTopPanelIn(headView);
                    } else if (panelEdge == 3) {
                        slideBottomPanelIn(headView);
                    } else if (panelEdge == 0) {
                        slideLeftPanelIn(headView);
                    } else {
                        slideRightPanelIn(headView);
                    }
                    restartAutoHide();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isDragging && !isSnapPending)
                    idleTimer.cancel();
            }
        };
    }

    private void configureWindowType() {
        // All six LayoutParams must exist before this runs, since both branches write every one of
        // them.
        if (Build.VERSION.SDK_INT >= 26) {
            setWindowTypeOverlay();
        } else {
            setWindowTypeApp();
        }
    }

    private void cancelAutoHideTimer() {
        if (this.autoHideTimer != null)
            this.autoHideTimer.cancel();
    }

    private void settleHeadAfterDrag() {
        // One step of the snap animation, run on the main thread through settleRunnable. While the
        // head is strictly inside the screen it moves by the current panelStep toward panelEdge;
        // since panelStep grows each frame the motion speeds up, so steps of 8, 16 and 24 move it
        // 48 px. Once it reaches any bound, y is clamped to panelTopLimit..screenHeight and a
        // running dockAnimator is cancelled, whose listener runs finishHeadSnap.
        if (this.headParams.x <= 0 || this.headParams.x >= this.screenWidth || this.headParams.y <= this.panelTopLimit || this.headParams.y >= this.screenHeight) {
            if (Math.abs(this.headParams.x) < 0) {
                this.headParams.x = 0;
                this.sideParams.x = 0;
                this.verticalParams.x = 0;
            } else if (Math.abs(this.headParams.x) > this.screenWidth) {
                this.headParams.x = this.screenWidth;
                this.sideParams.x = this.screenWidth;
                this.verticalParams.x = this.screenWidth;
            }
            if (Math.abs(this.headParams.y) < this.panelTopLimit) {
                this.headParams.y = this.panelTopLimit;
                this.sideParams.y = this.panelTopLimit;
                this.verticalParams.y = this.panelTopLimit;
            } else if (Math.abs(this.headParams.y) > this.screenHeight) {
                this.headParams.y = this.screenHeight;
                this.sideParams.y = this.screenHeight;
                this.verticalParams.y = this.screenHeight;
            }
            if (this.dockAnimator != null && this.dockAnimator.isRunning())
                this.dockAnimator.cancel();
            updateHeadLayout();
            this.isMoving = false;
            return;
        }
        if (this.panelEdge == 2) {
            // The top edge never overshoots panelTopLimit; other edges are caught by the bounds
            // check on the next step.
            this.headParams.y = Math.max(this.panelTopLimit, this.headParams.y - this.panelStep);
            this.verticalParams.y = Math.max(this.panelTopLimit, this.verticalParams.y - this.panelStep);
        } else if (this.panelEdge == 3) {
            this.headParams.y += this.panelStep;
            this.verticalParams.y += this.panelStep;
        } else if (this.panelEdge == 0) {
            this.headParams.x -= this.panelStep;
            this.sideParams.x -= this.panelStep;
        } else {
            this.headParams.x += this.panelStep;
            this.sideParams.x += this.panelStep;
        }
        updateHeadLayout();
        Math.abs(this.headParams.x - this.screenWidth / 2);
        // Reports the head as settled and not moving, with a centre ratio of 0.
        setHeadAppearance(this.headView, false, true, 0.0F);
    }

    private void settleBubbleAfterDrag() {
        // Same stepping for the dismissTarget window, driven by headStep and headEdge: inside the
        // bounds it moves; otherwise y is clamped to headTopLimit..screenHeight and a running
        // snapAnimator is cancelled, whose listener runs finishBubbleSnap.
        if (this.dismissParams.x > 0 && this.dismissParams.x < this.screenWidth
                && this.dismissParams.y > this.headTopLimit && this.dismissParams.y < this.screenHeight) {
            if (this.headEdge == 2) {
                this.dismissParams.y -= this.headStep;
            } else if (this.headEdge == 3) {
                this.dismissParams.y += this.headStep;
            } else if (this.headEdge == 0) {
                this.dismissParams.x -= this.headStep;
            } else {
                this.dismissParams.x += this.headStep;
            }
            updateDismissLayout();
            return;
        }
        if (Math.abs(this.dismissParams.x) < 0) {
            this.dismissParams.x = 0;
        } else if (Math.abs(this.dismissParams.x) > this.screenWidth) {
            this.dismissParams.x = this.screenWidth;
        }
        if (this.dismissParams.y < this.headTopLimit) {
            this.dismissParams.y = this.headTopLimit;
        } else if (this.dismissParams.y > this.screenHeight) {
            this.dismissParams.y = this.screenHeight;
        }
        if (this.snapAnimator != null && this.snapAnimator.isRunning())
            this.snapAnimator.cancel();
        updateDismissLayout();
    }

    private void togglePanel(boolean fromBubble) {
        // Runs on every drop, with fromBubble true for the dismissTarget view. Without an attached
        // dock there is nothing to collapse, so only panelState is reset to 1.
        if (!this.isPanelAttached) {
            this.panelState = 1;
            return;
        }
        // A running expand is cancelled so the collapse starts from the dock's current y.
        if (this.expandAnimator != null && this.expandAnimator.isRunning())
            this.expandAnimator.cancel();
        // A drop while over the dock removes the dragged view instead of collapsing the dock.
        if (this.isDismissHovered) {
            if (this.collapseAnimator != null && this.collapseAnimator.isRunning())
                this.collapseAnimator.cancel();
            if (fromBubble) {
                // For the dismissTarget view: the stored flag is set false, the view is removed
                // with its position saved, the bubble is disabled, a BubbleStateEvent(false) is
                // posted and the dock is removed immediately rather than animated down.
                PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), false);
                removeDismissTarget();
                RecorderSettings.getInstance().setBubbleEnabled(false);
                EventBus.getDefault().post(new BubbleStateEvent(false));
                try {
                    ((FrameLayout) this.dockView).findViewById(ViewIds.bubbleDeleteHighlight).setVisibility(View.INVISIBLE);
                    if (this.isPanelAttached) {
                        this.windowManager.removeViewImmediate(this.dockView);
                        this.isPanelAttached = false;
                        this.panelState = 1;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // For the head: the hover setting stays true, a HeadStateEvent(false) is posted
                // and dismiss tears down every window, including the dock.
                AppLog.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                ((FrameLayout) this.dockView).findViewById(ViewIds.headDeleteHighlight).setVisibility(View.INVISIBLE);
                RecorderSettings.getInstance().setHeadOverDock(true);
                EventBus.getDefault().post(new HeadStateEvent(false));
                dismiss();
            }
            return;
        }
        // A collapse already in progress is left to finish.
        if (this.collapseAnimator != null && this.collapseAnimator.isRunning())
            return;
        if (this.collapseAnimator != null) {
            // Listeners are removed before cancel so the old animator's callbacks cannot remove
            // the dock or change panelState.
            this.collapseAnimator.removeAllListeners();
            this.collapseAnimator.removeAllUpdateListeners();
            this.collapseAnimator.cancel();
        }
        // Animates the dock from its current y down to screenHeight - 24 dp over 300 ms; on a 1920
        // px screen with the dock expanded at 1020, y runs from 1020 to 1896. panelState is 3
        // while running and 1 once the dock is removed on end or cancel.
        this.collapseAnimator = ValueAnimator.ofInt(this.panelTargetY, this.screenHeight - this.panelMarginBottom);
        this.collapseAnimator.setDuration(300L);
        this.collapseAnimator.setInterpolator(new LinearInterpolator());
        this.collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                panelState = 3;
                panelTargetY = (Integer) animator.getAnimatedValue();
                dockParams.y = panelTargetY;
                if (isPanelAttached) {
                    try {
                        windowManager.updateViewLayout(dockView, dockParams);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
        this.collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                panelState = 1;
                try {
                    windowManager.removeViewImmediate(dockView);
                    isPanelAttached = false;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                panelState = 1;
                try {
                    windowManager.removeViewImmediate(dockView);
                    isPanelAttached = false;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {
                panelState = 3;
            }
        });
        if (!this.collapseAnimator.isRunning())
            this.collapseAnimator.start();
    }

    private void finishBubbleSnap() {
        // Runs when snapAnimator ends or is cancelled: clamps y into headTopLimit..screenHeight,
        // pushes the layout and starts the snap timer, which showDismissTarget has created.
        if (this.dismissParams.y < this.headTopLimit) {
            this.dismissParams.y = this.headTopLimit;
        } else if (this.dismissParams.y > this.screenHeight) {
            this.dismissParams.y = this.screenHeight;
        }
        if (Math.abs(this.dismissParams.x) < 0) {
            this.dismissParams.x = 0;
        } else if (Math.abs(this.dismissParams.x) > this.screenWidth) {
            this.dismissParams.x = this.screenWidth;
        }
        updateDismissLayout();
        this.snapTimer.start();
    }

    public static void writeStaticIntPref(String key, int value) {
        // Stores one int with apply(), which writes asynchronously; failures are printed and
        // otherwise ignored.
        try {
            SharedPreferences.Editor editor = PrefsHelper2.getPreferences(StringDecoder2.decode("", "")).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void finishHeadSnap() {
        // Runs when dockAnimator ends or is cancelled. It clamps y to panelTopLimit..screenHeight
        // (y equal to the limit counts too), re-aligns the panel for the current edge, pushes the
        // layout, clears isMoving, reports the head as settled and restarts the idle countdown,
        // cancelling any auto-hide.
        if (Math.abs(this.headParams.x) < 0) {
            this.headParams.x = 0;
            this.sideParams.x = 0;
            this.verticalParams.x = 0;
        } else if (Math.abs(this.headParams.x) > this.screenWidth) {
            this.headParams.x = this.screenWidth;
            this.sideParams.x = this.screenWidth;
            this.verticalParams.x = this.screenWidth;
        }
        if (Math.abs(this.headParams.y) <= this.panelTopLimit) {
            this.headParams.y = this.panelTopLimit;
            this.sideParams.y = this.panelTopLimit;
            this.verticalParams.y = this.panelTopLimit;
        } else if (Math.abs(this.headParams.y) > this.screenHeight) {
            this.headParams.y = this.screenHeight;
            this.sideParams.y = this.screenHeight;
            this.verticalParams.y = this.screenHeight;
        }
        if (this.panelEdge != 0 && this.panelEdge != 1) {
            this.verticalParams.x = computeVerticalPanelX();
        } else {
            this.sideParams.y = computeSidePanelY();
        }
        updateHeadLayout();
        this.isMoving = false;
        setHeadAppearance(this.headView, false, true, 0.0F);
        startIdleTimer(true);
    }

    private void handleHeadDown(MotionEvent event) {
        // Realigns the panel for the current edge, then clears isMoving and hideCountdownStarted
        // and cancels both timers so nothing moves the head while it is held.
        if (this.panelEdge != 0 && this.panelEdge != 1) {
            if (this.panelEdge == 2 || this.panelEdge == 3) {
                this.verticalParams.x = computeVerticalPanelX();
            }
        } else {
            this.sideParams.y = computeSidePanelY();
        }
        this.isMoving = false;
        this.hideCountdownStarted = false;
        cancelTimers();
        onHeadTouched(this.panelEdge, this.headView);
        // getX/getY give the touch point inside the view, subtracted from later raw coordinates;
        // rawX/rawY start equal to the down position so a tap with no move has zero displacement.
        this.touchOffsetX = event.getX();
        this.touchOffsetY = event.getY();
        this.downRawX = event.getRawX();
        this.downRawY = event.getRawY();
        this.rawX = this.downRawX;
        this.rawY = this.downRawY;
    }

    private void handleBubbleDown(MotionEvent event) {
        // The snap timer is cancelled so the view does not slide out while held; it exists by now
        // because showDismissTarget, the only place that creates it, is also the only place this
        // view is added to the window.
        this.snapTimer.cancel();
        onBubbleTouched(this.headEdge, this.dismissTarget);
        this.touchOffsetX = event.getX();
        this.touchOffsetY = event.getY();
        this.downRawX = event.getRawX();
        this.downRawY = event.getRawY();
        this.rawX = this.downRawX;
        this.rawY = this.downRawY;
    }

    private void handleHeadMove(MotionEvent event) {
        // Cleared on every move and set again only when the move passes the threshold below.
        this.isDragging = false;
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        // Moves under a quarter of the head's width on both axes count as jitter: a 160 px wide
        // head must move more than 40 px on x or y. Until then the head stays put and is reported
        // as settled.
        if (!(Math.abs(this.rawX - this.downRawX) > this.headView.getWidth() / 4) && !(Math.abs(this.rawY - this.downRawY) > this.headView.getWidth() / 4)) {
            this.isMoving = false;
            setHeadAppearance(this.headView, false, true, 0.0F);
        } else {
            // Past the threshold the dock is shown, the head follows the finger raised by a
            // quarter of its height, both panel params follow, and the hover test may then
            // override the position by pinning the head onto the dock before the layout is pushed.
            showDock(false);
            this.headParams.x = (int) (this.rawX - this.touchOffsetX);
            this.headParams.y = (int) (this.rawY - this.touchOffsetY) - this.headView.getHeight() / 4;
            this.sideParams.x = (int) (this.rawX - this.touchOffsetX);
            this.sideParams.y = computeSidePanelY();
            this.verticalParams.x = computeVerticalPanelX();
            this.verticalParams.y = this.headParams.y;
            updateHeadHover();
            this.isDragging = true;
            updateHeadLayout();
            // On a 1080 px screen a head at x = 270 gives (540 - 270) / 540 = 0.5; positions past
            // the right edge give negative ratios.
            double halfWidth = this.screenWidth / 2;
            // 1 at the screen centre, 0 at either edge
            float centerRatio = (float) ((halfWidth - Math.abs(this.headParams.x - halfWidth)) / halfWidth);
            setHeadAppearance(this.headView, this.isMoving, false, centerRatio);
        }
    }

    private void showDock(boolean force) {
        // force is true for dismissTarget drags, so the dock shows even when isMenuOpen blocks it
        // for head drags; nothing happens while either dock animation runs.
        if (this.isMenuOpen && !force)
            return;
        if (this.expandAnimator != null && this.expandAnimator.isRunning())
            return;
        if (this.collapseAnimator != null && this.collapseAnimator.isRunning())
            return;
        // Centres the dock horizontally using dockWidth, which equals the dock height.
        this.dockParams.x = this.screenWidth / 2 - this.dockWidth / 2;
        this.dockParams.y = this.panelTargetY;
        // From the collapsed state the dock window is added and the expand animation starts below;
        // when already expanded it is only re-pinned at screenHeight / 2 + 60 dp.
        if (this.panelState == 1 && !this.isPanelAttached) {
            try {
                this.windowManager.addView(this.dockView, this.dockParams);
                this.isPanelAttached = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (this.panelState == 0) {
            this.dockParams.y = this.screenHeight / 2 + this.dockOffset;
            this.panelTargetY = this.screenHeight / 2 + this.dockOffset;
            if (this.isPanelAttached)
                this.windowManager.updateViewLayout(this.dockView, this.dockParams);
            return;
        }
        if (this.expandAnimator != null) {
            this.expandAnimator.removeAllListeners();
            this.expandAnimator.removeAllUpdateListeners();
            this.expandAnimator.cancel();
        }
        // Expands from screenHeight - 24 dp to screenHeight / 2 + 60 dp over 300 ms, so 1896 to
        // 1020 on a 1920 px screen; panelState is 2 while running and 0 after end or cancel.
        this.expandAnimator = ValueAnimator.ofInt(this.screenHeight - this.panelMarginBottom, this.screenHeight / 2 + this.dockOffset);
        this.expandAnimator.setDuration(300L);
        this.expandAnimator.setInterpolator(new LinearInterpolator());
        this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                panelState = 2;
                panelTargetY = (Integer) animator.getAnimatedValue();
                dockParams.y = panelTargetY;
                if (isPanelAttached) {
                    try {
                        windowManager.updateViewLayout(dockView, dockParams);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
        this.expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                panelState = 0;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                panelState = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {
                panelState = 2;
            }
        });
        if (!this.expandAnimator.isRunning())
            this.expandAnimator.start();
    }

    private void handleBubbleMove(MotionEvent event) {
        // Uses the head's quarter-width threshold, but the view is raised by half its height and
        // the dock is forced to show.
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        if (Math.abs(this.rawX - this.downRawX) > this.dismissTarget.getWidth() / 4 || Math.abs(this.rawY - this.downRawY) > this.dismissTarget.getWidth() / 4) {
            this.snapTimer.cancel();
            showDock(true);
            this.dismissParams.x = (int) (this.rawX - this.touchOffsetX);
            this.dismissParams.y = (int) (this.rawY - this.touchOffsetY) - this.dismissTarget.getHeight() / 2;
            updateBubbleHover();
            updateDismissLayout();
        }
    }

    private void snapBubbleToEdge(boolean keepTimer) {
        // Chooses headEdge from the drop position: top when y is at most the smaller horizontal
        // gap, bottom when the bottom gap is smaller than it, otherwise left or right by which
        // half the finger is in. On 1080 x 1920 with a 150 px view, x = 500 and y = 200 give gaps
        // 500 and 430, and 200 <= 430 picks top.
        if (this.dismissParams.y <= Math.min(this.dismissParams.x, this.screenWidth - this.dismissParams.x - this.dismissTarget.getWidth())) {
            this.headEdge = 2;
        } else if (this.screenHeight - this.dismissParams.y - this.dismissTarget.getHeight() < Math.min(this.dismissParams.x, this.screenWidth - this.dismissParams.x - this.dismissTarget.getWidth())) {
            this.headEdge = 3;
        } else if (this.rawX < this.screenWidth / 2) {
            this.headEdge = 0;
        } else {
            this.headEdge = 1;
        }
        if (this.snapAnimator != null) {
            this.snapAnimator.removeAllListeners();
            this.snapAnimator.removeAllUpdateListeners();
            this.snapAnimator.cancel();
        }
        // A 1000 ms linear animation ending at 64; each frame stores the value in headStep and
        // posts snapRunnable, so the view moves in growing steps until it leaves the screen
        // bounds.
        this.snapAnimator = ValueAnimator.ofInt(64);
        this.snapAnimator.setInterpolator(this.interpolator);
        this.snapAnimator.setDuration(1000L);
        this.snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                headStep = (Integer) animator.getAnimatedValue();
                mainHandler.post(snapRunnable);
            }
        });
        this.snapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                finishBubbleSnap();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finishBubbleSnap();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        if (!this.snapAnimator.isRunning())
            this.snapAnimator.start();
        // A drop within a fifth of the view's size of its down position on both axes counts as a
        // tap and cancels the current snap timer, as does keepTimer = true; a 150 px view needs
        // more than 30 px of movement to count as a drag.
        if (keepTimer || !(Math.abs(this.rawX - this.downRawX) > this.dismissTarget.getWidth() / 5) && !(Math.abs(this.rawY - this.downRawY) > this.dismissTarget.getHeight() / 5))
            cancelSnapTimer();
    }

    public Context getContext() {
        return this.context;
    }

    protected void startIdleTimer(boolean cancelAutoHide) {
        // The idle countdown starts only while autoHideScheduled is false; the flag then stays
        // true until the timer finishes or snapHeadToSide clears it, so repeated calls do not
        // restart it.
        if (cancelAutoHide)
            cancelAutoHideTimer();
        if (this.idleTimer == null)
            createIdleTimer();
        if (!this.autoHideScheduled)
            this.idleTimer.start();
        this.autoHideScheduled = true;
    }

    public void cancelSnapTimer() {
        if (this.snapTimer != null)
            this.snapTimer.cancel();
    }

    protected float getScaleFactor() {
        // Scale applied to the fixed dp offsets in the hover, clamp and panel x math; subclasses
        // can override it.
        return 1.0F;
    }

    public boolean isActivityContext() {
        return this.isActivityContext;
    }

    public boolean isAnchored() {
        return this.isAnchored;
    }

    public boolean isSnapPending() {
        return this.isSnapPending;
    }

    public boolean isDismissShown() {
        return this.isDismissShown;
    }

    public boolean isHeadDocked() {
        return this.isHeadDocked;
    }

    public void reattachViews() {
        // Removes and re-adds the open edge panel (only while anchored, and only the one for
        // panelEdge) and then the head, each with its current params, so the head is added last.
        // If a removal throws, that window's re-add is skipped and the error printed.
        if (isAnchored()) {
            if (this.panelEdge == 0) {
                if (this.isLeftPanelAdded) {
                    try {
                        this.windowManager.removeViewImmediate(this.leftPanel);
                        this.windowManager.addView(this.leftPanel, this.sideParams);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (this.panelEdge == 2) {
                if (this.isTopPanelAdded) {
                    try {
                        this.windowManager.removeViewImmediate(this.topPanel);
                        this.windowManager.addView(this.topPanel, this.verticalParams);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (this.panelEdge == 1) {
                if (this.isRightPanelAdded) {
                    try {
                        this.windowManager.removeViewImmediate(this.rightPanel);
                        this.windowManager.addView(this.rightPanel, this.sideParams);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (this.panelEdge == 3 && this.isBottomPanelAdded) {
                try {
                    this.windowManager.removeViewImmediate(this.bottomPanel);
                    this.windowManager.addView(this.bottomPanel, this.verticalParams);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        if (this.isHeadAttached) {
            try {
                this.windowManager.removeViewImmediate(this.headView);
                this.windowManager.addView(this.headView, this.headParams);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void cancelTimers() {
        // Stops the idle and auto-hide countdowns without resetting autoHideScheduled or
        // hideCountdownStarted.
        if (this.idleTimer != null)
            this.idleTimer.cancel();
        cancelAutoHideTimer();
    }

    public void removeDismissTarget() {
        // Saves headEdge and the window position under the head keys before removing, so
        // restoreBubblePosition can put the view back at the same spot; afterwards the view's
        // animation is cleared and the snap timer stopped.
        RecorderSettings.getInstance().setBubbleEnabled(PrefsHelper2.getBoolean(StringDecoder2.decode("", ""), false));
        writeStaticIntPref(headEdgeKey, this.headEdge);
        writeStaticIntPref(headYKey, this.dismissParams.y);
        writeStaticIntPref(headXKey, this.dismissParams.x);
        try {
            if (this.isDismissAttached) {
                this.windowManager.removeViewImmediate(this.dismissTarget);
                this.isDismissAttached = false;
                this.isDismissShown = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (this.dismissTarget != null)
            this.dismissTarget.clearAnimation();
        if (this.snapTimer != null)
            this.snapTimer.cancel();
    }

    public void clampHeadToScreen() {
        // Toggles the edge panel; called on a head tap, a scrim click and by the idle timer. The
        // head is first clamped so a panelLength panel centred on it fits the screen, then an open
        // panel is closed or a closed one opened.
        float scale = getScaleFactor();
        if (!this.isMenuOpen) {
            // Top/bottom panels bound x, left/right panels bound y. With one pixel per dp, a 206
            // px panel and 24 px inset, a side head's y on a 1920 px tall screen is kept in
            // 103..1793, and a top head's x on a 1080 px wide screen at scale 1 in 79..953.
            if (this.panelEdge != 0 && this.panelEdge != 1) {
                this.verticalParams.width = getPanelLength();
                if (this.headParams.x < getPanelLength() / 2 - this.panelInset)
                    this.headParams.x = getPanelLength() / 2 - this.panelInset;
                if (this.headParams.x > this.screenWidth - getPanelLength() / 2 - (this.panelWidthDp - this.paddingMedium) * scale)
                    this.headParams.x = (int) (this.screenWidth - getPanelLength() / 2 - (this.panelWidthDp - this.paddingMedium) * scale);
            } else {
                this.sideParams.height = getPanelLength();
                if (this.headParams.y < getPanelLength() / 2)
                    this.headParams.y = getPanelLength() / 2;
                if (this.headParams.y > this.screenHeight - getPanelLength() / 2 - this.panelInset)
                    this.headParams.y = this.screenHeight - getPanelLength() / 2 - this.panelInset;
            }
        } else {
            // Same bounds when isMenuOpen is set; only the moment the panel size is written
            // differs.
            if (this.panelEdge != 0 && this.panelEdge != 1) {
                if (this.headParams.x < getPanelLength() / 2 - this.panelInset)
                    this.headParams.x = getPanelLength() / 2 - this.panelInset;
                if (this.headParams.x > this.screenWidth - getPanelLength() / 2 - (this.panelWidthDp - this.paddingMedium) * scale)
                    this.headParams.x = (int) (this.screenWidth - getPanelLength() / 2 - (this.panelWidthDp - this.paddingMedium) * scale);
                this.verticalParams.width = getPanelLength();
            } else {
                if (this.headParams.y < getPanelLength() / 2)
                    this.headParams.y = getPanelLength() / 2;
                if (this.headParams.y > this.screenHeight - getPanelLength() / 2 - this.panelInset)
                    this.headParams.y = this.screenHeight - getPanelLength() / 2 - this.panelInset;
                this.sideParams.height = getPanelLength();
            }
        }
        // A teardown left pending by hideActiveView is completed first: the edge panel is shown
        // again, the scrim hidden, the panel window removed, the collapse and restore hooks run,
        // the panel params recomputed and isAnchored cleared.
        if (this.isSnapPending) {
            try {
                setScrimVisible(true, false);
                if (this.panelEdge == 2) {
                    this.topPanel.setVisibility(View.VISIBLE);
                } else if (this.panelEdge == 3) {
                    this.bottomPanel.setVisibility(View.VISIBLE);
                } else if (this.panelEdge == 0) {
                    this.leftPanel.setVisibility(View.VISIBLE);
                } else {
                    this.rightPanel.setVisibility(View.VISIBLE);
                }
                setScrimVisible(false, false);
                if (this.isTopPanelAdded && this.panelEdge == 2) {
                    this.windowManager.removeViewImmediate(this.topPanel);
                    this.isTopPanelAdded = false;
                }
                if (this.isBottomPanelAdded && this.panelEdge == 3) {
                    this.windowManager.removeViewImmediate(this.bottomPanel);
                    this.isBottomPanelAdded = false;
                }
                if (this.isLeftPanelAdded && this.panelEdge == 0) {
                    this.windowManager.removeViewImmediate(this.leftPanel);
                    this.isLeftPanelAdded = false;
                }
                if (this.isRightPanelAdded && this.panelEdge == 1) {
                    this.windowManager.removeViewImmediate(this.rightPanel);
                    this.isRightPanelAdded = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            onHeadCollapsed(this.headView);
            onHeadRestored(this.headView);
            this.sideParams.y = computeSidePanelY();
            this.verticalParams.x = computeVerticalPanelX();
            this.isAnchored = false;
            startIdleTimer(true);
            this.isSnapPending = false;
        }
        // While the head is moving the method stops here, so neither opening nor closing runs
        // during a snap animation.
        if (this.isMoving)
            return;
        if (!this.isAnchored) {
            // Opening: the scrim is shown and added or updated, then the panel for panelEdge is
            // made visible, added or updated with its params, and its shown hook runs.
            try {
                setScrimVisible(true, false);
                if (!this.isScrimAdded) {
                    this.windowManager.addView(this.scrimView, this.scrimParams);
                    this.isScrimAdded = true;
                } else {
                    this.windowManager.updateViewLayout(this.scrimView, this.scrimParams);
                }
                if (this.panelEdge != 0 && this.panelEdge != 1) {
                    this.verticalParams.x = computeVerticalPanelX();
                    // With a navigation bar in portrait, a top or bottom panel whose y is within
                    // 10 px of the real screen height is moved to 122 dp above the head.
                    boolean hasNavigationBar = DisplayUtils.hasNavigationBar(this.context);
                    Point point = DisplayUtils.getRealScreenSize(this.context);
                    if (hasNavigationBar) {
                        if (this.verticalParams.y > point.y - 10 && point.x < point.y)
                            this.verticalParams.y = this.headParams.y - this.bubbleTopInset;
                    }
                } else {
                    this.sideParams.y = computeSidePanelY();
                    this.sideParams.y -= this.extraOffsetY;
                    boolean hasNavigationBar = DisplayUtils.hasNavigationBar(this.context);
                    Point point = DisplayUtils.getRealScreenSize(this.context);
                    // With a navigation bar in landscape, a side panel whose x is within 10 px of
                    // the real width is moved to 108 dp left of the head.
                    if (hasNavigationBar) {
                        if (this.sideParams.x > point.x - 10 && point.x > point.y)
                            this.sideParams.x = this.headParams.x - this.sideInset;
                    }
                }
                if (this.panelEdge == 2) {
                    this.topPanel.setVisibility(View.VISIBLE);
                    if (!this.isTopPanelAdded) {
                        this.windowManager.addView(this.topPanel, this.verticalParams);
                        this.isTopPanelAdded = true;
                    } else {
                        this.windowManager.updateViewLayout(this.topPanel, this.verticalParams);
                    }
                    onTopPanelShown(this.topPanel);
                } else if (this.panelEdge == 3) {
                    this.bottomPanel.setVisibility(View.VISIBLE);
                    if (!this.isBottomPanelAdded) {
                        this.windowManager.addView(this.bottomPanel, this.verticalParams);
                        this.isBottomPanelAdded = true;
                    } else {
                        this.windowManager.updateViewLayout(this.bottomPanel, this.verticalParams);
                    }
                    onBottomPanelShown(this.bottomPanel);
                } else if (this.panelEdge == 1) {
                    this.rightPanel.setVisibility(View.VISIBLE);
                    if (!this.isRightPanelAdded) {
                        this.windowManager.addView(this.rightPanel, this.sideParams);
                        this.isRightPanelAdded = true;
                    } else {
                        this.windowManager.updateViewLayout(this.rightPanel, this.sideParams);
                    }
                    onRightPanelShown(this.rightPanel);
                } else {
                    this.leftPanel.setVisibility(View.VISIBLE);
                    if (!this.isLeftPanelAdded) {
                        this.windowManager.addView(this.leftPanel, this.sideParams);
                        this.isLeftPanelAdded = true;
                    } else {
                        this.windowManager.updateViewLayout(this.leftPanel, this.sideParams);
                    }
                    onLeftPanelShown(this.leftPanel);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // isAnchored is set even if adding a window failed, and the idle countdown restarts
            // with auto-hide cancelled.
            this.isAnchored = true;
            startIdleTimer(true);
        } else {
            // Closing: the hooks run now, and 100 ms later the scrim is hidden, the panel window
            // removed and the head added back or updated, unless isReleased has been set by then.
            onHeadCollapsed(this.headView);
            onHeadRestored(this.headView);
            this.scrimView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isReleased)
                            return;
                        setScrimVisible(false, false);
                        if (isLeftPanelAdded && panelEdge == 0) {
                            windowManager.removeViewImmediate(leftPanel);
                            isLeftPanelAdded = false;
                        }
                        if (isRightPanelAdded && panelEdge == 1) {
                            windowManager.removeViewImmediate(rightPanel);
                            isRightPanelAdded = false;
                        }
                        if (isTopPanelAdded && panelEdge == 2) {
                            windowManager.removeViewImmediate(topPanel);
                            isTopPanelAdded = false;
                        }
                        if (isBottomPanelAdded && panelEdge == 3) {
                            windowManager.removeViewImmediate(bottomPanel);
                            isBottomPanelAdded = false;
                        }
                        if (!isHeadAttached) {
                            windowManager.addView(headView, headParams);
                            isHeadDocked = true;
                            isHeadAttached = true;
                            GeneralFlags.layoutChanged = true;
                        } else {
                            windowManager.updateViewLayout(headView, headParams);
                        }
                        // extraOffsetY is added after the head layout is pushed, so it applies on
                        // the next update.
                        headParams.y = headParams.y + extraOffsetY;
                        if (panelEdge != 0 && panelEdge != 1) {
                            verticalParams.x = computeVerticalPanelX();
                        } else {
                            sideParams.y = computeSidePanelY();
                            sideParams.y = sideParams.y + extraOffsetY;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // isAnchored is cleared even if a window call failed; the idle countdown
                    // restarts without cancelling auto-hide.
                    isAnchored = false;
                    startIdleTimer(false);
                }
            }, 100L);
        }
    }

    public void dismiss() {
        // Full teardown. Edge and position are saved only when GeneralFlags.layoutChanged is set,
        // and the flag is cleared so a second dismiss writes nothing.
        this.isHeadDocked = false;
        if (GeneralFlags.layoutChanged) {
            GeneralFlags.layoutChanged = false;
            writeIntPref(panelEdgeKey, this.panelEdge);
            writeIntPref(panelXKey, this.headParams.x);
            writeIntPref(panelYKey, this.headParams.y + this.extraOffsetY);
        }
        this.headView.clearAnimation();
        cancelTimers();
        // Each animator loses its listeners before cancel so cancel callbacks such as
        // finishHeadSnap, finishBubbleSnap or the dock removal cannot restart timers or touch
        // windows being removed.
        if (this.expandAnimator != null) {
            this.expandAnimator.removeAllListeners();
            this.expandAnimator.removeAllUpdateListeners();
            this.expandAnimator.cancel();
        }
        if (this.collapseAnimator != null) {
            this.collapseAnimator.removeAllListeners();
            this.collapseAnimator.removeAllUpdateListeners();
            this.collapseAnimator.cancel();
        }
        if (this.snapAnimator != null) {
            this.snapAnimator.removeAllListeners();
            this.snapAnimator.removeAllUpdateListeners();
            this.snapAnimator.cancel();
        }
        if (this.dockAnimator != null) {
            this.dockAnimator.removeAllListeners();
            this.dockAnimator.removeAllUpdateListeners();
            this.dockAnimator.cancel();
        }
        // Each window is removed in its own try block, so one failure does not keep the others
        // attached.
        try {
            if (this.isPanelAttached) {
                this.windowManager.removeViewImmediate(this.dockView);
                this.isPanelAttached = false;
                this.panelState = 1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (this.isScrimAdded) {
                this.windowManager.removeViewImmediate(this.scrimView);
                this.isScrimAdded = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (this.isHeadAttached) {
                this.windowManager.removeViewImmediate(this.headView);
                this.isHeadAttached = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Edge panels are removed only when isAnchored is set.
        if (this.isAnchored) {
            try {
                if (this.isLeftPanelAdded) {
                    this.windowManager.removeViewImmediate(this.leftPanel);
                    this.isLeftPanelAdded = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (this.isRightPanelAdded) {
                    this.windowManager.removeViewImmediate(this.rightPanel);
                    this.isRightPanelAdded = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (this.isTopPanelAdded) {
                    this.windowManager.removeViewImmediate(this.topPanel);
                    this.isTopPanelAdded = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (this.isBottomPanelAdded) {
                    this.windowManager.removeViewImmediate(this.bottomPanel);
                    this.isBottomPanelAdded = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (this.panelEdge == 2) {
                this.isTopPanelAdded = false;
            } else if (this.panelEdge == 3) {
                this.isBottomPanelAdded = false;
            } else if (this.panelEdge == 0) {
                this.isLeftPanelAdded = false;
            } else {
                this.isRightPanelAdded = false;
            }
        }
        this.isAnchored = false;
        this.isMoving = false;
        // Runs last, after every window removal has been tried.
        onDismissed();
    }

    void setScrimVisible(boolean visible, boolean forceTransparent) {
        // Showing sets VISIBLE and then picks alpha from getVisibilityState: opaque unless
        // forceTransparent is set or the state is muted and not looping; a null state leaves the
        // alpha unchanged.
        if (visible) {
            this.scrimView.setVisibility(View.VISIBLE);
            PlaybackState options = getVisibilityState();
            if (options == null)
                return;
            if (!forceTransparent && (!options.getMuted() || options.getLooping())) {
                this.scrimView.setAlpha(1.0F);
            } else {
                this.scrimView.setAlpha(0.0F);
            }
        } else {
            this.scrimView.setVisibility(View.GONE);
        }
    }

    public void writeIntPref(String key, int value) {
        // Instance twin of writeStaticIntPref, used by dismiss for the panel keys.
        try {
            SharedPreferences.Editor editor = PrefsHelper2.getPreferences(StringDecoder2.decode("", "")).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setMenuOpen(boolean menuOpen) {
        // Affects later drags: with true, head drags skip the dock and hover test and the
        // auto-hide countdown may run.
        this.isMenuOpen = menuOpen;
    }

    public void resetTouchX() {
        // Sets both current and down touch x to the head's x, so the next snapHeadToSide sees no
        // horizontal movement and picks left or right from the head's own x.
        int x = this.headParams.x;
        this.rawX = x;
        this.downRawX = x;
    }

    public void showHead() {
        // Marks layoutChanged so the next dismiss saves the position; the null checks skip the
        // window call but not the idle timer restart.
        try {
            GeneralFlags.layoutChanged = true;
            if (this.windowManager != null && this.headParams != null && this.headView != null) {
                if (this.isHeadAttached) {
                    this.windowManager.updateViewLayout(this.headView, this.headParams);
                } else {
                    this.windowManager.addView(this.headView, this.headParams);
                    this.isHeadAttached = true;
                }
                this.isHeadDocked = true;
            }
            startIdleTimer(true);
        } catch (Exception exception) {
            exception.printStackTrace();
            AppLog.logException(exception);
        }
    }

    public void showDismissTarget() {
        // Creates a new view every call, restores its saved position and adds it, or updates the
        // existing window. It then stores the shown flag as true and starts the two-second snap
        // timer, creating it on first use; this is the only place snapTimer is created.
        this.dismissTarget = null;
        this.dismissTarget = createDismissTarget(LayoutInflater.from(this.context), this.dismissTouchListener);
        restoreBubblePosition();
        try {
            if (!this.isDismissAttached) {
                this.windowManager.addView(this.dismissTarget, this.dismissParams);
                this.isDismissAttached = true;
            } else {
                this.windowManager.updateViewLayout(this.dismissTarget, this.dismissParams);
            }
            this.isDismissShown = true;
            PrefsHelper2.putBoolean(StringDecoder2.decode("", ""), true);
            if (this.snapTimer == null)
                createDismissTimer();
            this.snapTimer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void snapHeadToSide(boolean forceToggle) {
        // Runs on every head drop and scrim click. The edge choice mirrors snapBubbleToEdge, but
        // the top test is strict: on 1080 x 1920 with a 150 px head, x = 500 and y = 1700 give
        // horizontal gap 430 and bottom gap 70, so bottom wins. horizontalSide records which half
        // the finger was in.
        if (this.headParams.y < Math.min(this.headParams.x, this.screenWidth - this.headParams.x - this.headView.getWidth())) {
            this.panelEdge = 2;
            if (this.rawX < this.screenWidth / 2.0F) {
                this.horizontalSide = 0;
            } else {
                this.horizontalSide = 1;
            }
        } else if (this.screenHeight - this.headParams.y - this.headView.getHeight() < Math.min(this.headParams.x, this.screenWidth - this.headParams.x - this.headView.getWidth())) {
            this.panelEdge = 3;
            if (this.rawX < this.screenWidth / 2) {
                this.horizontalSide = 0;
            } else {
                this.horizontalSide = 1;
            }
        } else if (this.rawX < this.screenWidth / 2.0F) {
            this.panelEdge = 0;
            this.horizontalSide = 0;
        } else {
            this.panelEdge = 1;
            this.horizontalSide = 1;
        }
        // Panel params are aligned to the finger before the animation starts.
        this.sideParams.x = (int) (this.rawX - this.touchOffsetX);
        this.sideParams.y = computeSidePanelY();
        this.verticalParams.x = computeVerticalPanelX();
        this.verticalParams.y = this.headParams.y;
        // Clearing this lets finishHeadSnap start the idle countdown again.
        this.autoHideScheduled = false;
        if (this.dockAnimator != null) {
            this.dockAnimator.removeAllListeners();
            this.dockAnimator.removeAllUpdateListeners();
            this.dockAnimator.cancel();
        }
        // Drives settleHeadAfterDrag through settleRunnable for up to one second with steps ending
        // at 64; both the end and the cancel callbacks run finishHeadSnap.
        this.dockAnimator = ValueAnimator.ofInt(64);
        this.dockAnimator.setInterpolator(this.interpolator);
        this.dockAnimator.setDuration(1000L);
        this.dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                panelStep = (Integer) animator.getAnimatedValue();
                mainHandler.post(settleRunnable);
            }
        });
        this.dockAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                finishHeadSnap();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finishHeadSnap();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        if (!this.dockAnimator.isRunning())
            this.dockAnimator.start();
        // A real drag, more than a fifth of the head's size on either axis (30 px for a 150 px
        // head), only clears isMoving; a tap or forceToggle toggles the panel through
        // clampHeadToScreen.
        if (!forceToggle && (Math.abs(this.rawX - this.downRawX) > this.headView.getWidth() / 5 || Math.abs(this.rawY - this.downRawY) > this.headView.getHeight() / 5)) {
            this.isMoving = false;
        } else {
            clampHeadToScreen();
        }
        // Realigns the panel for the final edge after any clamp.
        if (this.panelEdge != 0 && this.panelEdge != 1) {
            this.verticalParams.x = computeVerticalPanelX();
        } else {
            this.sideParams.y = computeSidePanelY();
        }
    }

    /**
     * Called by the idle timer when panelEdge is 0, with the head view.
     */
    protected abstract void slideLeftPanelIn(View view);

    /**
     * Called by the snap timer when headEdge is 0, with the dismissTarget view.
     */
    protected abstract void slideLeftPanelOut(View view);

    /**
     * Idle timer hook for panelEdge 1, with the head view.
     */
    protected abstract void slideRightPanelIn(View view);

    /**
     * Created once in inflateViews; a null result skips its click listener and window add.
     */
    protected abstract View createScrimView(LayoutInflater inflater);

    /**
     * Snap timer hook for headEdge 1, with the dismissTarget view.
     */
    protected abstract void slideRightPanelOut(View view);

    /**
     * Receives headTouchListener, so dragging the bottom panel drags the head; it is laid out with
     * verticalParams.
     */
    protected abstract View createBottomPanel(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Idle timer hook for panelEdge 2.
     */
    protected abstract void slideTopPanelIn(View view);

    /**
     * Snap timer hook for headEdge 2.
     */
    protected abstract void slideTopPanelOut(View view);

    /**
     * Read each time the scrim is shown; its muted and looping flags choose the scrim's alpha, and
     * null leaves the alpha unchanged.
     */
    protected abstract PlaybackState getVisibilityState();

    /**
     * Must return a FrameLayout holding views with ids ViewIds.bubbleDeleteHighlight and
     * ViewIds.headDeleteHighlight, because the hover and drop code casts it and looks both up.
     */
    protected abstract View createDockView(LayoutInflater inflater);

    /**
     * Receives headTouchListener; the left panel is laid out with sideParams.
     */
    protected abstract View createLeftPanel(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Must not return null, or the constructor throws IllegalArgumentException.
     */
    protected abstract View createHeadView(LayoutInflater inflater);

    /**
     * Receives headTouchListener; the right panel is laid out with sideParams.
     */
    protected abstract View createRightPanel(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Called right after onHeadCollapsed whenever the panel closes.
     */
    protected abstract void onHeadRestored(View view);

    /**
     * Called after the top panel is added or updated in the window.
     */
    protected abstract void onTopPanelShown(View view);

    /**
     * Called once in inflateViews and again on every showDismissTarget, each time with
     * dismissTouchListener.
     */
    protected abstract View createDismissTarget(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Receives headTouchListener; the top panel is laid out with verticalParams.
     */
    protected abstract View createTopPanel(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Called first when the panel closes, before onHeadRestored.
     */
    protected abstract void onHeadCollapsed(View view);

    /**
     * Called after the bottom panel is added or updated.
     */
    protected abstract void onBottomPanelShown(View view);

    /**
     * Called after the left panel is added or updated.
     */
    protected abstract void onLeftPanelShown(View view);

    /**
     * Auto-hide hook for panelEdge 3, with the head view.
     */
    protected abstract void moveHeadToBottom(View view);

    /**
     * Auto-hide hook for panelEdge 0.
     */
    protected abstract void moveHeadToLeft(View view);

    /**
     * Auto-hide hook for panelEdge 1 and any other code outside 0, 2 and 3.
     */
    protected abstract void moveHeadToRight(View view);

    /**
     * Auto-hide hook for panelEdge 2.
     */
    protected abstract void moveHeadToTop(View view);

    /**
     * Last step of dismiss.
     */
    protected abstract void onDismissed();

    /**
     * Called on head touch down, after both timers are cancelled, with the current panelEdge.
     */
    protected abstract void onHeadTouched(int edge, View view);

    /**
     * Called on dismissTarget touch down with the current headEdge.
     */
    protected abstract void onBubbleTouched(int edge, View view);

    /**
     * Called after the right panel is added or updated.
     */
    protected abstract void onRightPanelShown(View view);

    /**
     * During a drag, moving is isMoving and centerRatio runs from 1 at the horizontal centre to 0
     * at the edges; when the head rests, settled is true and centerRatio is 0.
     */
    protected abstract void setHeadAppearance(View view, boolean moving, boolean settled, float centerRatio);

    /**
     * Idle timer hook for panelEdge 3.
     */
    protected abstract void slideBottomPanelIn(View view);

    /**
     * Snap timer hook for headEdge 3.
     */
    protected abstract void slideBottomPanelOut(View view);
}
