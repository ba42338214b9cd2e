/*
 * Shows a draggable overlay bubble and a separate drop-target container, each in its own
 * WindowManager window. Touch events on the bubble drive the flow. A press records where the
 * finger grabbed the bubble. A drag past a quarter of the bubble width raises the target and moves
 * the bubble, checking whether it hovers the target. A release either removes everything (when
 * over the target) or slides the target down and snaps the bubble to its nearest screen edge. The
 * bubble's side and position are saved to preferences on dismiss and restored on show. After the
 * bubble settles, an idle timer calls a side-specific subclass hook.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the container and bubble views and respond to the touch, dock and dismissal
 * hooks; the base class owns every window, animator and timer.
 */
public abstract class FloatingBubble {
    /**
     * Preference keys for the saved side, y and x, shared by both preference stores that mode
     * chooses between.
     */
    public static final String KEY_SIDE = StringDecoder2.decode("", "");
    public static final String KEY_Y = StringDecoder2.decode("", "");
    public static final String KEY_X = StringDecoder2.decode("", "");
    /**
     * Set in initWindowParams: true for Activity and Service contexts, false for any other
     * context.
     */
    private boolean fromActivity = false;
    /**
     * 1 selects the readIntPref/writeIntPref store and any other value selects the legacy pair; 1
     * and 2 also choose which flag and event onRelease and show emit.
     */
    public int mode = -1;
    private Context context;
    private WindowManager windowManager;
    private Vibrator vibrator;
    private View container;
    private View bubble;
    private WindowManager.LayoutParams bubbleParams;
    private WindowManager.LayoutParams targetParams;
    /**
     * Target container state: 1 is detached or hidden, 2 is rising under dockAnimator, 0 is raised
     * and at rest, 3 is sliding down under hideAnimator.
     */
    private int state = 1;
    // 0 = left, 1 = right, 2 = top, 3 = bottom
    private int side = 0;
    /**
     * True while updateTargetHover holds the bubble snapped onto the target; it decides whether a
     * release dismisses and whether ACTION_CANCEL snaps.
     */
    private boolean overTarget;
    /**
     * Bound to the main looper so moveTask, posted from animator callbacks, moves the window on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Interpolator interpolator = new LinearInterpolator();
    private boolean interactive = false;
    protected boolean active;
    /**
     * Returns true for every event so the bubble keeps receiving the MOVE, UP and CANCEL events
     * that follow its DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    onTouchMove(event);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancel while over the target leaves the bubble parked there; only
                    // ACTION_UP turns that state into a dismissal.
                    if (!overTarget) {
                        onRelease(true);
                        snapToNearestEdge(false);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // onRelease runs first so the target is removed or hidden before the bubble
                    // starts sliding toward an edge.
                    onRelease(true);
                    snapToNearestEdge(false);
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    onTouchDown(event);
                    break;
                }
            }
            return true;
        }
    };
    ValueAnimator dockAnimator;
    ValueAnimator edgeAnimator = null;
    ValueAnimator hideAnimator;
    /**
     * Finger position inside the bubble view at press time, subtracted on move so the grab point
     * stays under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Screen position at press, compared with rawX/rawY to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private float rawX;
    private float rawY;
    private int screenWidth;
    private int screenHeight;
    private boolean bubbleAttached;
    private boolean pressed = false;
    private int defaultSide = 0;
    /**
     * Smallest y the bubble is allowed, in raw pixels rather than dp.
     */
    private int defaultDistance = 30;
    /**
     * Pixels moved per moveByStep call, taken from edgeAnimator's current value so later steps are
     * larger.
     */
    private int stepSize;
    private Runnable moveTask = new Runnable() {
        @Override
        public void run() {
            moveByStep();
        }
    };
    /**
     * Created lazily in show() and reused after that; clampToScreen and onTouchDown depend on
     * show() having created it.
     */
    private CountDownTimer idleTimer;
    /**
     * Whether the target container window is currently added; bubbleAttached tracks the bubble
     * window separately.
     */
    private boolean attached;
    private int targetSize;
    private int smallGap;
    private int mediumGap;
    private int padding;
    private int edgeMargin;
    private int bubbleSize;
    private int snapRadius;
    private int targetY;
    private int targetTopOffset;
    private int targetLeftOffset;
    private int halfBubble;
    private boolean shown;

    /**
     * edgeMargin must be set before initWindowParams because restorePosition uses it as the
     * default y. initWindowParams must run before initDimensions, which reads screenHeight.
     */
    protected FloatingBubble(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        vibrator = (Vibrator) context.getSystemService(Vibrator.class);
        this.targetSize = DisplayUtils.dpToPx(context, 64.0f);
        this.smallGap = DisplayUtils.dpToPx(context, 2.0f);
        this.mediumGap = DisplayUtils.dpToPx(context, 4.0f);
        this.padding = DisplayUtils.dpToPx(context, 20.0f);
        this.edgeMargin = DisplayUtils.dpToPx(getContext(), 300.0f);
        initWindowParams();
        initDimensions();
        initViews();
    }

    protected abstract View createContainer(LayoutInflater inflater);

    protected abstract View createBubbleView(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Ends every edge snap. y is clamped to the range [defaultDistance, screenHeight] and x to at
     * most screenWidth. The layout is then pushed and the idle timer restarted, so the dock hook
     * fires two seconds after the bubble settles.
     */
    private void clampToScreen() {
        if (bubbleParams.y < defaultDistance) {
            bubbleParams.y = defaultDistance;
        } else if (bubbleParams.y > screenHeight) {
            bubbleParams.y = screenHeight;
        }
        if (Math.abs(bubbleParams.x) < 0) {
            bubbleParams.x = 0;
        } else if (Math.abs(bubbleParams.x) > screenWidth) {
            bubbleParams.x = screenWidth;
        }
        updateBubbleLayout();
        idleTimer.start();
    }

    /**
     * Cancelling the idle timer keeps a dock hook from firing while the finger is down; getX/getY
     * are relative to the bubble, getRawX/getRawY to the screen.
     */
    private void onTouchDown(MotionEvent event) {
        idleTimer.cancel();
        onBubbleTouched(side, bubble);
        touchOffsetX = event.getX();
        touchOffsetY = event.getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        rawX = event.getRawX();
        rawY = event.getRawY();
    }

    /**
     * Movement only counts once either axis passes a quarter of the bubble width from the press
     * point. For a 144 px wide bubble, that means more than 36 px; smaller jitters are ignored, so
     * a tap never raises the target.
     */
    private void onTouchMove(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        if (Math.abs(rawX - downRawX) > bubble.getWidth() / 4 || Math.abs(rawY - downRawY) > bubble.getWidth() / 4) {
            idleTimer.cancel();
            // force is true here, so the target rises on drag even when fixedPosition is set.
            dock(true);
            bubbleParams.x = (int) (rawX - touchOffsetX);
            // Half the bubble height is subtracted from y, so the window sits half a bubble higher
            // than the grab point alone would place it.
            bubbleParams.y = (int) (rawY - touchOffsetY) - bubble.getHeight() / 2;
            updateTargetHover();
            updateBubbleLayout();
        }
    }

    /**
     * Picks the side from the release position and then animates the bubble there. Top wins when y
     * is no more than the smaller horizontal gap; bottom wins when the bottom gap is below that
     * gap. Otherwise the finger's half of the screen decides left or right. Example with width
     * 1080, bubble width 144, x=100 and y=80: the horizontal gap is min(100, 836) = 100, and since
     * 80 <= 100 the side is top.
     */
    private void snapToNearestEdge(boolean force) {
        if (bubbleParams.y <= Math.min(bubbleParams.x, screenWidth - bubbleParams.x - bubble.getWidth())) {
            side = 2;
        } else if (screenHeight - bubbleParams.y - bubble.getHeight() < Math.min(bubbleParams.x, screenWidth - bubbleParams.x - bubble.getWidth())) {
            side = 3;
        } else if (rawX < screenWidth / 2) {
            side = 0;
        } else {
            side = 1;
        }
        // Listeners are removed before cancelling so the old animator's cancel callback cannot
        // clamp or restart the timer mid-snap.
        if (edgeAnimator != null) {
            edgeAnimator.removeAllListeners();
            edgeAnimator.removeAllUpdateListeners();
            edgeAnimator.cancel();
        }
        // Animates an int up to 64 over one second; each update posts one step, so the slide
        // speeds up the longer it runs.
        edgeAnimator = ValueAnimator.ofInt(64);
        edgeAnimator.setInterpolator(interpolator);
        edgeAnimator.setDuration(1000);
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stepSize = (int) animation.getAnimatedValue();
                handler.post(moveTask);
            }
        });
        edgeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clampToScreen();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clampToScreen();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The animator was just created, so this check always passes and the snap starts.
        if (!edgeAnimator.isRunning()) {
            edgeAnimator.start();
        }
        // Parsed as force || (short move on both axes): a tap-sized gesture, under a fifth of the
        // width and height, cancels the idle timer here, though clampToScreen restarts it when the
        // snap ends.
        if (force || !(Math.abs(rawX - downRawX) > bubble.getWidth() / 5) && !(Math.abs(rawY - downRawY) > bubble.getHeight() / 5)) {
            cancelIdleTimer();
        }
    }

    /**
     * The bubble counts as over the target when both its adjusted x and y lie within snapRadius of
     * the target area near mid-screen. It is then pinned to fixed coordinates. The highlight,
     * shrink and vibration happen only on the first move that enters this area, because overTarget
     * guards them.
     */
    private void updateTargetHover() {
        if (Math.abs(bubbleParams.x + targetLeftOffset + mediumGap + smallGap - screenWidth / 2) <= snapRadius
                && Math.abs(bubbleParams.y - targetTopOffset - (screenHeight / 2 + targetSize) - padding) <= snapRadius) {
            bubbleParams.x = screenWidth / 2 - padding + mediumGap + smallGap;
            bubbleParams.y = screenHeight / 2 + targetSize + halfBubble + mediumGap + smallGap;
            if (!overTarget) {
                ((FrameLayout) container).findViewById(ViewIds.targetHighlight).setVisibility(View.VISIBLE);
                // Scaling to zero hides the bubble while it rests on the target; leaving the area
                // restores scale 1.
                bubble.setScaleX(0f);
                bubble.setScaleY(0f);
                // A failing vibration is logged and ignored, so the drag goes on.
                try {
                    if (vibrator != null) {
                        vibrator.vibrate(100);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                overTarget = true;
            }
        } else {
            bubble.setScaleX(1f);
            bubble.setScaleY(1f);
            ((FrameLayout) container).findViewById(ViewIds.targetHighlight).setVisibility(View.GONE);
            overTarget = false;
        }
    }

    protected abstract void onBubbleTouched(int side, View bubble);

    public Context getContext() {
        return context;
    }

    /**
     * Any exception while opening or reading the store yields defaultValue, so restorePosition
     * still gets usable numbers.
     */
    private static int readIntPref(String key, int defaultValue) {
        try {
            SharedPreferences sp = PrefsHelper2.getPreferences(StringDecoder2.decode("", ""));
            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Read path used when mode is not 1.
     */
    private static int readIntPrefLegacy(String key, int defaultValue) {
        try {
            SharedPreferences sp = PrefsHelper2.getPreferences(StringDecoder2.decode("", ""));
            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * targetY is the target's hidden resting y, 24 dp above the bottom; it changes later as the
     * dock and hide animations run.
     */
    private void initDimensions() {
        bubbleSize = DisplayUtils.dpToPx(context, 58.0f);
        snapRadius = DisplayUtils.dpToPx(context, 58.0f);
        targetY = screenHeight - DisplayUtils.dpToPx(context, 24);
        halfBubble = bubbleSize / 2;
        targetTopOffset = DisplayUtils.dpToPx(context, 10 + 16.0f);
        targetLeftOffset = DisplayUtils.dpToPx(context, 14 + 4.0f);
    }

    /**
     * The bubble view must not be null; otherwise construction fails with an
     * IllegalArgumentException whose message includes the subclass's simple name.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        container = createContainer(inflater);
        bubble = createBubbleView(inflater, touchListener);
        if (bubble == null) throw new IllegalArgumentException(
                StringDecoder2.decode("", "")
                        + this.getClass().getSimpleName() + StringDecoder2.decode("", "")
        );
        // When true, dock returns early unless force is set.
        fixedPosition = RecorderSettings.getInstance().getConfig().observeEvents();
    }

    private boolean fixedPosition;

    /**
     * Window type depends on context and API level. Activity and Service contexts use
     * TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before it. Any other context uses
     * TYPE_PHONE above API 23 and TYPE_TOAST otherwise. Both windows use LEFT|TOP gravity, so x
     * and y are offsets from the top-left corner.
     */
    private void initWindowParams() {
        bubbleParams = new WindowManager.LayoutParams();
        targetParams = new WindowManager.LayoutParams();
        if (context instanceof Activity) {
            windowManager = (WindowManager) ((Activity) context).getSystemService(WindowManager.class);
            if (Build.VERSION.SDK_INT >= 26) {
                bubbleParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                targetParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                bubbleParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                targetParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            fromActivity = true;
        } else if (context instanceof Service) {
            windowManager = (WindowManager) ((Service) context).getSystemService(WindowManager.class);
            if (Build.VERSION.SDK_INT >= 26) {
                bubbleParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                targetParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                bubbleParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                targetParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            fromActivity = true;
        } else {
            windowManager = (WindowManager) context.getSystemService(WindowManager.class);
            if (Build.VERSION.SDK_INT > 23) {
                bubbleParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                targetParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                fromActivity = false;
            } else {
                bubbleParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                targetParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                fromActivity = false;
            }
        }
        // Screen size is read before restorePosition and the target placement, which both depend
        // on it.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        bubbleParams.format = PixelFormat.RGBA_8888;
        bubbleParams.gravity = Gravity.LEFT | Gravity.TOP;
        // FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath the overlay.
        bubbleParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        restorePosition();
        bubbleParams.alpha = 1f;
        bubbleParams.width = (int) DisplayUtils.dpToPx(getContext(), 48);
        bubbleParams.height = (int) DisplayUtils.dpToPx(getContext(), 48);
        targetParams.format = PixelFormat.RGBA_8888;
        targetParams.gravity = Gravity.LEFT | Gravity.TOP;
        // FLAG_LAYOUT_NO_LIMITS lets the target window extend past the screen bounds while it
        // slides near the bottom.
        targetParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        targetParams.x = 0;
        targetParams.y = screenHeight - DisplayUtils.dpToPx(context, 24);
        targetParams.alpha = 1f;
        targetParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        targetParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Only the coordinate along the saved edge is restored. Top and bottom keep the saved x and
     * pin y to defaultDistance or screenHeight. Left and right keep the saved y and pin x to 0 or
     * screenWidth. Any side value other than 0, 2 or 3 is treated as right.
     */
    private void restorePosition() {
        int srx;
        int sry;
        int srside;
        if (mode == 1) {
            srside = readIntPref(KEY_SIDE, defaultSide);
            sry = readIntPref(KEY_Y, edgeMargin);
            srx = readIntPref(KEY_X, 0);
        } else {
            srside = readIntPrefLegacy(KEY_SIDE, defaultSide);
            sry = readIntPrefLegacy(KEY_Y, edgeMargin);
            srx = readIntPrefLegacy(KEY_X, 0);
        }
        side = srside;
        if (side == 2) {
            bubbleParams.x = srx;
            bubbleParams.y = defaultDistance;
        } else if (side == 3) {
            bubbleParams.x = srx;
            bubbleParams.y = screenHeight;
        } else if (side == 0) {
            bubbleParams.x = 0;
            bubbleParams.y = sry;
        } else {
            bubbleParams.x = screenWidth;
            bubbleParams.y = sry;
        }

    }

    /**
     * A two-second countdown; ticks do nothing, and onFinish hands the bubble to the subclass hook
     * for the current side.
     */
    private CountDownTimer createIdleTimer() {
        return new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                idleTimer.cancel();
                if (side == 2) {
                    onDockTop(bubble);
                } else if (side == 3) {
                    onDockBottom(bubble);
                } else if (side == 0) {
                    onDockLeft(bubble);
                } else {
                    onDockRight(bubble);
                }

            }
        };
    }

    protected abstract void onDockLeft(View bubble);

    protected abstract void onDockTop(View bubble);

    protected abstract void onDockRight(View bubble);

    protected abstract void onDockBottom(View bubble);

    /**
     * apply() writes to disk asynchronously; any exception is printed and the value is simply not
     * saved.
     */
    public static void writeIntPref(String key, int value) {
        try {
            SharedPreferences sp = PrefsHelper2.getPreferences(StringDecoder2
                    .decode("", ""));
            SharedPreferences.Editor edt = sp.edit();
            edt.putInt(key, value);
            edt.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeIntPrefLegacy(String key, int value) {
        try {
            SharedPreferences sp = PrefsHelper2.getPreferences(StringDecoder2
                    .decode("", ""));
            SharedPreferences.Editor edt = sp.edit();
            edt.putInt(key, value);
            edt.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the target container. While either target animator is running, it returns without
     * doing anything. From state 1 with no container, it adds the window and slides it from 24 dp
     * above the bottom up to 60 dp below mid-screen over 300 ms. Example at height 2000 and
     * density 3: from 1928 up to 1180. In state 0 it only re-applies the raised position.
     */
    private void dock(boolean force) {
        if (fixedPosition && !force) {
            return;
        }
        if (dockAnimator != null && dockAnimator.isRunning()) return;
        if (hideAnimator != null && hideAnimator.isRunning()) return;
        // Centered horizontally using bubbleSize rather than the container's measured width.
        targetParams.x = screenWidth / 2 - bubbleSize / 2;
        targetParams.y = targetY;
        if (state == 1 && !attached) {
            try {
                windowManager.addView(container, targetParams);
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == 0) {
            targetParams.y = screenHeight / 2 + DisplayUtils.dpToPx(context, 60);
            targetY = screenHeight / 2 + DisplayUtils.dpToPx(context, 60);
            if (attached) {
                windowManager.updateViewLayout(container, targetParams);
            }
            return;
        }
        // Listeners are removed first so the old animator's cancel callback cannot set state to 0.
        if (dockAnimator != null) {
            dockAnimator.removeAllListeners();
            dockAnimator.removeAllUpdateListeners();
            dockAnimator.cancel();
        }
        // Animates from the hidden y to the raised y; the update callback sets state to 2 and
        // moves the container on each frame.
        dockAnimator = ValueAnimator.ofInt(screenHeight - DisplayUtils.dpToPx(context, 24), screenHeight / 2 + DisplayUtils.dpToPx(context, 60));
        dockAnimator.setDuration(300);
        dockAnimator.setInterpolator(new LinearInterpolator());
        dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state = 2;
                targetY = (int) animation.getAnimatedValue();
                targetParams.y = targetY;
                if (attached) {
                    try {
                        windowManager.updateViewLayout(container, targetParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dockAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = 2;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both mark the target as raised, so the next dock call takes the
                // state-0 branch.
                state = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                state = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (!dockAnimator.isRunning()) {
            dockAnimator.start();
        }

    }

    /**
     * If the bubble's top half would cross the top of the screen (y minus half its height <= 0), y
     * is reset to defaultDistance. The window is only updated while the bubble is attached, and
     * layout errors are swallowed.
     */
    private void updateBubbleLayout() {
        try {
            if (bubbleParams.y - bubble.getHeight() / 2 <= 0) {
                bubbleParams.y = defaultDistance;
            }
            if (bubbleAttached) {
                windowManager.updateViewLayout(bubble, bubbleParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One step of the edge snap. Once x or y reaches or passes any screen bound, the position is
     * clamped and edgeAnimator is cancelled, which triggers clampToScreen through its cancel
     * listener. Otherwise the bubble moves stepSize pixels toward the chosen side.
     */
    private void moveByStep() {
        if (bubbleParams.x <= 0 || bubbleParams.x >= screenWidth || bubbleParams.y <= defaultDistance || bubbleParams.y >= screenHeight) {
            if (Math.abs(bubbleParams.x) < 0) {
                bubbleParams.x = 0;
            } else if (Math.abs(bubbleParams.x) > screenWidth) {
                bubbleParams.x = screenWidth;
            }
            if (bubbleParams.y < defaultDistance) {
                bubbleParams.y = defaultDistance;
            } else if (bubbleParams.y > screenHeight) {
                bubbleParams.y = screenHeight;
            }
            if (edgeAnimator.isRunning()) {
                edgeAnimator.cancel();
            }
            updateBubbleLayout();
            return;
        }
        if (side == 2) {
            bubbleParams.y -= stepSize;
        } else if (side == 3) {
            bubbleParams.y += stepSize;
        } else if (side == 0) {
            bubbleParams.x -= stepSize;
        } else {
            bubbleParams.x += stepSize;
        }
        updateBubbleLayout();
    }

    /**
     * Does nothing when the container was never attached, as after a tap below the drag threshold.
     * Over the target with force set, it dismisses the bubble, clears the mode's stored flag,
     * posts the mode's event and removes the container. Without force, it hides the target icon
     * and calls reset. Not over the target, it slides the target down and removes it afterward.
     */
    private void onRelease(boolean force) {
        if (!attached) return;
        if (dockAnimator != null && dockAnimator.isRunning()) {
            dockAnimator.cancel();
        }
        if (overTarget) {
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            if (force) {
                dismiss();
                // Mode 1 stores false under its flag and posts ScreenRecordEvent(false); mode 2
                // stores false under its flag and posts Toggle(false); other modes post nothing.
                if (mode == 1) {
                    PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
                    EventBus.getDefault().post(new ScreenRecordEvent(false));
                } else if (mode == 2) {
                    PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
                    EventBus.getDefault().post(new Toggle(false));
                }
                try {
                    ((FrameLayout) container).findViewById(ViewIds.targetHighlight).setVisibility(View.INVISIBLE);
                    if (attached) {
                        windowManager.removeViewImmediate(container);
                        attached = false;
                        state = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ((FrameLayout) container).findViewById(ViewIds.targetIcon).setVisibility(View.INVISIBLE);

                reset();
            }
        } else {
            // A hide already in progress is left to finish rather than restarted.
            if (hideAnimator != null && hideAnimator.isRunning()) {
                return;
            }
            if (hideAnimator != null) {
                hideAnimator.removeAllListeners();
                hideAnimator.removeAllUpdateListeners();
                hideAnimator.cancel();
            }

            // Starts from the current targetY, so a target caught mid-rise slides down from
            // wherever it is.
            hideAnimator = ValueAnimator.ofInt(targetY, screenHeight - DisplayUtils.dpToPx(context, 24));
            hideAnimator.setDuration(300);
            hideAnimator.setInterpolator(new LinearInterpolator());
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    state = 3;
                    targetY = (int) animation.getAnimatedValue();
                    targetParams.y = targetY;
                    if (attached) {
                        try {
                            windowManager.updateViewLayout(container, targetParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    state = 3;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both return to state 1 and remove the container, so the next
                    // drag adds it again.
                    state = 1;
                    try {
                        windowManager.removeViewImmediate(container);
                        attached = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    state = 1;
                    try {
                        windowManager.removeViewImmediate(container);
                        attached = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            if (!hideAnimator.isRunning()) {
                hideAnimator.start();
            }
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Does nothing while the bubble is attached. It builds a new bubble view each time, restores
     * the saved position, adds the window and stores true under the mode's flag. The idle timer is
     * then created if needed and started.
     */
    public void show() {
        if (bubbleAttached) return;
        bubble = null;
        // Replaces the view built in the constructor; the same touchListener is attached again.
        bubble = createBubbleView(LayoutInflater.from(context), touchListener);
        restorePosition();
        try {
            if (!bubbleAttached) {
                windowManager.addView(bubble, bubbleParams);
                bubbleAttached = true;
            } else {
                windowManager.updateViewLayout(bubble, bubbleParams);
            }
            shown = true;
            if (mode == 1) {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
            } else if (mode == 2) {
                PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
            }
            if (idleTimer == null) idleTimer = createIdleTimer();
            idleTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }

    public static interface Listener {
    }

    /**
     * Saves side and position first, so the next show() puts the bubble back in the same place.
     * shown is cleared only when the bubble window is actually removed.
     */
    public void dismiss() {
        if (mode == 1) {
            writeIntPref(KEY_SIDE, side);
            writeIntPref(KEY_Y, bubbleParams.y);
            writeIntPref(KEY_X, bubbleParams.x);
        } else {
            writeIntPrefLegacy(KEY_SIDE, side);
            writeIntPrefLegacy(KEY_Y, bubbleParams.y);
            writeIntPrefLegacy(KEY_X, bubbleParams.x);
        }
        try {
            if (bubbleAttached) {
                windowManager.removeViewImmediate(bubble);
                bubbleAttached = false;
                shown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bubble != null) bubble.clearAnimation();
        if (idleTimer != null) idleTimer.cancel();
    }

    protected abstract void onDismissed();


    /**
     * Cancels all three animators with their listeners removed, so no late callback can change
     * state or move windows. It then removes the container, clears the press flags and tells the
     * subclass through onDismissed.
     */
    public void reset() {
        bubble.clearAnimation();
        if (dockAnimator != null) {
            dockAnimator.removeAllListeners();
            dockAnimator.removeAllUpdateListeners();
            dockAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
        }
        if (edgeAnimator != null) {
            edgeAnimator.removeAllListeners();
            edgeAnimator.removeAllUpdateListeners();
            edgeAnimator.cancel();
        }
        try {
            if (attached) {
                windowManager.removeViewImmediate(container);
                attached = false;
                state = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pressed = false;
        interactive = false;

        onDismissed();
    }

}
