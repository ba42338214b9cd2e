/*
 * Runs a floating, draggable camera preview as an Android service, drawn over other apps through
 * the window manager. The static start and stop helpers send intents. onCreate computes screen
 * limits, builds square layout params at the top-left margin and enters the foreground.
 * onStartCommand then creates, hides or shows the overlay depending on the intent action. A touch
 * handler moves the window or resizes it from its bottom-right corner, keeping cornerPoints,
 * layoutParams and the camera view's size in step; rotation callbacks pull the window back on
 * screen, EventBus events can raise or hide it, and onDestroy saves the size and tears everything
 * down.
 */
package com.milelia.screenrecorder.home.service;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.appcompat.widget.cameraview.CameraView;
import androidx.appcompat.widget.cameraview.PictureResult;
import androidx.appcompat.widget.cameraview.VideoResult;

import com.milelia.screenrecorder.home.MainActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContext;
import unnamed.BringToFrontEvent;
import unnamed.CapturePermission;
import unnamed.CameraCallbacks;
import unnamed.DisplayRotationWatcher;
import unnamed.DisplayUtils;
import unnamed.FlagHolder;
import unnamed.ServiceStarter;
import unnamed.AnimationTracker;
import unnamed.LogUtils;
import unnamed.Logger6;
import unnamed.PermissionHelper;
import unnamed.PrefsHelper2;
import unnamed.RecorderSettings;
import unnamed.RecordingState;
import unnamed.ResIds;
import unnamed.ResourceIds2;
import unnamed.ResourceIds4;
import unnamed.ResourceIds9;
import unnamed.ServiceMonitor;
import unnamed.StringDecoder2;
import unnamed.ToggleFlag;

/**
 * Registered as the click listener for both overlay buttons and as the rotation listener of the
 * DisplayRotationWatcher it creates.
 */
public class CameraService extends Service implements View.OnClickListener, DisplayRotationWatcher.RotationListener {

    /**
     * Intent actions read in onStartCommand: ACTION_HIDE and ACTION_SHOW only change the
     * visibility of an existing overlay, while any other action builds it.
     */
    public static final String ACTION_HIDE = StringDecoder2.decode("", "");
    public static final String ACTION_SHOW = StringDecoder2.decode("", "");
    public static final String ACTION_START = StringDecoder2.decode("", "");
    /**
     * KEY_SIZE holds the window side length in pixels, written in onDestroy and read in onCreate;
     * KEY_MODE is set to 0 or 1 when the camera facing is toggled.
     */
    public static final String KEY_SIZE = StringDecoder2.decode("", "");
    public static final String KEY_MODE = StringDecoder2.decode("", "");
    /**
     * Movement threshold in pixels (2 dp, set in onCreate) that a touch must exceed before it
     * counts as a move; static, so shared by every instance.
     */
    private static int TOUCH_SLOP;
    /**
     * Set when a start intent is sent and cleared when onStartCommand runs; stopCameraService uses
     * it to choose between a stop-request intent and stopService.
     */
    private static boolean startRequested;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only between adding rootView to the window manager and onDestroy; onBringViewToFront
     * checks it before re-adding the view.
     */
    private boolean isAttached;
    private View rootView;
    private CameraView cameraView;
    private View recordButton;
    private View stopButton;
    private View controlsView;
    private CountDownTimer hideTimer;
    private String currentAction;
    private float density;
    private float handleSize;
    private DisplayRotationWatcher cameraHelper;
    /**
     * Screen coordinates of the window's four corners, indexed 0 top-left, 1 bottom-left, 2
     * top-right, 3 bottom-right; index 3 is the resize handle and index 0 mirrors layoutParams.x
     * and y.
     */
    private float[][] cornerPoints;
    /**
     * Raw coordinates of the last handled touch point; they advance after each processed move, so
     * deltas are incremental rather than measured from the original press.
     */
    float touchDownX;
    float touchDownY;
    /**
     * 0 when idle, 1 for a move gesture, 2 when the press landed on the resize handle.
     */
    private int touchMode = 0;
    /**
     * Set to 3 by isOnResizeHandle when the press hits the bottom-right corner and reset to -1 on
     * release.
     */
    private int dragHandle = -1;
    private int activeCorner = -1;
    /**
     * Current side length of the square preview in pixels, persisted under KEY_SIZE;
     * resizeCameraView keeps it at least minSize.
     */
    private int savedSize;
    /**
     * Resize limits in pixels: 80 dp minimum and 288 dp maximum, the maximum capped so the window
     * fits the shorter screen side inside both edge margins.
     */
    private int maxSize;
    private int minSize;
    private int screenWidth;
    private int screenHeight;
    /**
     * Gap kept between the window and the screen edges; onCreate sets both margins to 10 dp, and
     * bottomMargin is used for the vertical limits while dragging.
     */
    private int edgeMargin;
    private int bottomMargin;
    /**
     * Tracks whether toggleControlsView last showed the buttons; while false, any drag moves the
     * window even if it started on the resize handle.
     */
    private boolean isControlsVisible;
    /**
     * Set true on press and cleared once the touch moves past TOUCH_SLOP, so a true value at
     * release marks a tap rather than a drag.
     */
    private boolean isDragging;

    /**
     * Synchronized and guarded by the rootView check, so repeated start intents reuse the existing
     * overlay instead of adding a second window. Without overlay permission the service stops
     * instead. It needs windowManager and layoutParams from onCreate.
     */
    private synchronized void createFloatView() {
        if (rootView != null) {
            return;
        }
        if (!hasOverlayPermission()) {
            stopCameraService(this);
            return;
        }
        if (RecorderSettings.getInstance().isHideStatusBar()) {
            PrefsHelper2.getIntWithDefault(KEY_MODE, 1);
        }
        // Inflated with a null parent because the view becomes the root of its own overlay window.
        rootView = LayoutInflater.from(this).inflate(ResourceIds2.floatCameraLayout, null);
        recordButton = rootView.findViewById(ResourceIds9.recordButton);
        stopButton = rootView.findViewById(ResourceIds9.stopButton);
        controlsView = rootView.findViewById(ResourceIds9.controlsView);
        recordButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        AnimationTracker.setState(0);
        cameraView = rootView.findViewById(ResourceIds9.cameraView);
        cameraView.addCameraListener(new CameraListener());
        rootView.setOnTouchListener(new TouchHandler());
        // Uses the layoutParams built in onCreate, so the window appears at the top-left margin
        // with the saved size.
        windowManager.addView(rootView, layoutParams);
        isAttached = true;
        // Open the camera once the preview has been laid out
        cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (cameraView != null) {
                    // The listener removes itself before opening, so the camera is opened on the
                    // first layout pass only and not again on later relayouts.
                    cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    cameraView.open();
                }
            }
        });
        // Rotation changes arrive in onRotationChanged; the watcher is released in onDestroy.
        cameraHelper = new DisplayRotationWatcher(AppContext.get(), this);
        RecordingState.getInstance().setStopRequested(true);
    }

    private boolean hasOverlayPermission() {
        return CapturePermission.getInstance().hasPermission(this);
    }

    /**
     * Flips the control panel. If either button is showing, all controls are hidden; otherwise
     * they are shown and the countdown restarted so they hide again after four seconds. Any
     * running countdown is cancelled first, so an earlier timer cannot undo the state just
     * toggled.
     */
    private void toggleControlsView() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (stopButton.getVisibility() == View.VISIBLE || recordButton.getVisibility() == View.VISIBLE) {
            isControlsVisible = false;
            stopButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            controlsView.setVisibility(View.GONE);
        } else {
            if (hideTimer == null) {
                createHideTimer();
            }
            hideTimer.start();
            isControlsVisible = true;
            stopButton.setVisibility(View.VISIBLE);
            // When the status-bar setting is on, only the stop button is offered and the record
            // button stays hidden.
            if (RecorderSettings.getInstance().isHideStatusBar()) {
                recordButton.setVisibility(View.GONE);
            } else {
                recordButton.setVisibility(View.VISIBLE);
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFloatView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void setOverlayWindowType() {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /**
     * Called again on rotation because width and height swap, and it relies on edgeMargin already
     * being set, as onCreate does. Example: a 1080 by 2340 screen at density 3 gives 864 px for
     * 288 dp and a 30 px margin, and maxSize stays 864 because 1080 - 60 = 1020 is larger.
     */
    private void computeScreenSize() {
        Point point = DisplayUtils.getScreenSize(this);
        screenWidth = point.x;
        screenHeight = point.y;
        maxSize = DisplayUtils.dpToPx(this, 288.0F);
        minSize = DisplayUtils.dpToPx(this, 80.0F);
        maxSize = Math.min(maxSize, Math.min(screenWidth, screenHeight) - edgeMargin * 2);
    }

    private void setLegacyWindowType() {
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Four-second countdown whose finish toggles the controls. It is only started while they are
     * shown, so finishing hides them.
     */
    private void createHideTimer() {
        hideTimer = new CountDownTimer(4000L, 1000L) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                toggleControlsView();
                hideTimer.cancel();
            }
        };
    }

    /**
     * API 26 and above require TYPE_APPLICATION_OVERLAY for windows drawn over other apps; older
     * releases use TYPE_PHONE.
     */
    private void setWindowType() {
        if (Build.VERSION.SDK_INT >= 26) {
            setOverlayWindowType();
        } else {
            setLegacyWindowType();
        }
    }

    private void showToast(String message, boolean isLong) {
    }

    /**
     * On Android 14 and later it returns without starting anything unless the permission checked
     * through PermissionHelper is granted. It then tries a foreground start when the service is
     * not running, or a plain startService when it is, and falls back to startService if that
     * attempt failed. Every failure is logged, not thrown to the caller.
     */
    public static void startCameraService(final Context context, String action) {
        // Set before sending, so a stop issued while this start is still pending takes the intent
        // path in stopCameraService.
        startRequested = true;
        Intent intent = new Intent(context, CameraService.class);
        intent.setAction(action);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (!PermissionHelper.isPermissionGranted(context, StringDecoder2.decode("", ""))) {
                    return;
                }
                boolean bootStarted = false;
                if (!ServiceMonitor.getInstance().isServiceRunning(context, CameraService.class.getName())) {
                    try {
                        bootStarted = ServiceStarter.startForegroundCompat(context, intent);
                    } catch (Exception e) {
                        Logger6.d(StringDecoder2.decode("", ""));
                        LogUtils.logException(e);
                    }
                } else {
                    try {
                        context.startService(intent);
                        bootStarted = true;
                    } catch (Exception e) {
                        Logger6.d(StringDecoder2.decode("", ""));
                        LogUtils.logException(e);
                    }
                }
                // Fall back to a plain start if the first attempt failed
                if (!bootStarted) {
                    try {
                        context.startService(intent);
                    } catch (Exception e) {
                        Logger6.d(StringDecoder2.decode("", ""));
                        LogUtils.logException(e);
                    }
                }
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger6.d(StringDecoder2.decode("", ""));
            LogUtils.logException(e);
        }
    }

    /**
     * Below Android 14 it skips the foreground call and reports success. Otherwise it registers a
     * quiet channel, builds a notification that opens MainActivity and starts foreground with the
     * camera service type. Any exception makes it return false, which makes onCreate stop the
     * service.
     */
    private boolean startForegroundNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true;
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
            String channelID = StringDecoder2.decode("", "");
            String channelName = StringDecoder2.decode("", "");
            Notification.Builder builder = new Notification.Builder(this);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 123, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            // Created as high importance, then lowered before registration, so the channel is
            // registered at low importance with lights, vibration and sound off.
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelID);
            builder.setSmallIcon(ResIds.themeResId).setLargeIcon(BitmapFactory.decodeResource(getResources(), ResIds.themeResId)).setContentTitle(getString(ResourceIds4.notificationTitle))
                    .setCategory(StringDecoder2.decode("", ""))
                    .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);
            // Notification id 2. A typed startForeground call can throw SecurityException on these
            // releases; it is caught below and leads to a false result.
            startForeground(2, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA);
            return true;
        } catch (SecurityException se) {
            LogUtils.logException(se);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return false;
    }

    private void showFloatView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Context context, String action) {
        startCameraService(context, action);
    }

    public static void stop(Context context) {
        stopCameraService(context);
    }

    /**
     * Exceptions from either path are printed and swallowed, so callers such as onClick cannot
     * fail here.
     */
    public static void stopCameraService(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 26 && startRequested) {
                // The service is still starting; ask it to stop itself through an extra
                context.startService(new Intent(context, CameraService.class).putExtra(StringDecoder2.decode("", ""), 1));
            } else {
                context.stopService(new Intent(context, CameraService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the front and back camera and ignores the request while video is being
     * taken. The new facing is stored under KEY_MODE as 0 for back and 1 for front.
     */
    private void toggleRecording() {
        if (cameraView == null) {
            return;
        }
        if (cameraView.isTakingVideo()) {
            return;
        }
        switch (cameraView.toggleFacing()) {
            case BACK: {
                showToast(StringDecoder2.decode("", ""), false);
                PrefsHelper2.putInt3(KEY_MODE, 0);
                break;
            }
            case FRONT: {
                showToast(StringDecoder2.decode("", ""), false);
                PrefsHelper2.putInt3(KEY_MODE, 1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies a square size to the camera view; value must hold an Integer or the casts throw.
     * Without hardware acceleration any positive size is refused with false. Sizes at or below
     * minSize are raised to it: with minSize 240, a request of 200 sets both savedSize and the
     * view to 240, while 500 passes through unchanged.
     */
    public boolean resizeCameraView(Object value, String propertyName) {
        if (cameraView == null) return false;
        if (!cameraView.isHardwareAccelerated()) {
            if ((int) value > 0) {
                showToast(StringDecoder2.decode("", ""), true);
                return false;
            }
        }
        savedSize = (int) value;
        if (savedSize <= minSize) {
            savedSize = minSize;
            value = minSize;
        }
        cameraView.getLayoutParams().width = (int) value;
        cameraView.getLayoutParams().height = (int) value;
        cameraView.setLayoutParams(cameraView.getLayoutParams());
        return true;
    }

    /**
     * After recomputing the screen size, a window that now overflows the right or bottom limit is
     * pulled back and cornerPoints is rebuilt from its new position. Example: a 600 px window at x
     * 1500 on a screen that becomes 1080 wide with a 30 px margin moves to x 450.
     */
    @Override
    public void onRotationChanged(int rotation) {
        computeScreenSize();
        boolean needUpdate = false;
        if (layoutParams.x + layoutParams.width >= screenWidth - edgeMargin) {
            layoutParams.x = screenWidth - layoutParams.width - edgeMargin;
            needUpdate = true;
        }
        if (layoutParams.height + layoutParams.y >= screenHeight - bottomMargin) {
            layoutParams.y = screenHeight - layoutParams.width - edgeMargin;
            needUpdate = true;
        }
        if (needUpdate) {
            // the drag and the resize handle start from the corners: move them with the window
            cornerPoints = new float[][]{{layoutParams.x, layoutParams.y},
                    {layoutParams.x, layoutParams.y + layoutParams.height},
                    {layoutParams.x + layoutParams.width, layoutParams.y},
                    {layoutParams.x + layoutParams.width, layoutParams.y + layoutParams.height}};
            try {
                windowManager.updateViewLayout(rootView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The camera is closed and reopened on every rotation callback, whether or not the window
        // moved.
        if (cameraView != null) {
            cameraView.destroy();
        }
        if (cameraView != null) {
            cameraView.open();
        }
    }

    @Override
    public void onInitialRotation(int rotation) {
    }

    /**
     * Removing and re-adding the view places its window above overlays added since, with the
     * current layoutParams; skipped before the overlay exists or after teardown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBringViewToFront(BringToFrontEvent event) {
        if (rootView == null || !isAttached) {
            return;
        }
        try {
            windowManager.removeViewImmediate(rootView);
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The record button switches the camera facing; the stop button ends the whole service, and
     * onDestroy then removes the overlay.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds9.recordButton) {
            toggleRecording();
        } else if (v.getId() == ResourceIds9.stopButton) {
            stopCameraService(this);
        }
    }

    /**
     * A true flag hides the overlay and false shows it; the window stays attached either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFloatViewDisplay(ToggleFlag enabled) {
        if (rootView != null) {
            rootView.setVisibility(enabled.getEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sizes and positions are fixed here before any view exists. The margins come first because
     * computeScreenSize subtracts them; then the saved size is clamped to screen width minus both
     * margins. With 30 px margins on a 1080 px screen, a stored 900 stays 900 and 1100 becomes
     * 1020. If entering the foreground fails or anything throws, the service stops itself.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            density = getResources().getDisplayMetrics().density;
            bottomMargin = edgeMargin = DisplayUtils.dpToPx(this, 10.0f);
            computeScreenSize();
            handleSize = DisplayUtils.dpToPx(this, 44);
            TOUCH_SLOP = DisplayUtils.dpToPx(this, 2);
            savedSize = Math.min(PrefsHelper2.getIntWithDefault(KEY_SIZE, DisplayUtils.dpToPx(this, 140)), screenWidth - edgeMargin * 2);
            windowManager = (WindowManager) getSystemService(WindowManager.class);
            layoutParams = new WindowManager.LayoutParams();
            setWindowType();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Not focusable, so key input keeps going to the app underneath; layout-in-screen lets
            // x and y be measured from the screen's top-left corner.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.width = savedSize;
            layoutParams.height = savedSize;
            layoutParams.x = edgeMargin;
            layoutParams.y = edgeMargin;
            // Corners in order: top-left, bottom-left, top-right, bottom-right
            cornerPoints = new float[][]{{edgeMargin, edgeMargin},
                    {edgeMargin, edgeMargin + savedSize},
                    {edgeMargin + savedSize, edgeMargin},
                    {edgeMargin + savedSize, edgeMargin + savedSize}};
            boolean result = startForegroundNotification();
            if (!result) {
                stopSelf();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            stopSelf();
        }
    }

    /**
     * Tears down in order: leave the foreground, persist the size, reset shared settings, cancel
     * the timer, release the camera before removing the window, then drop the rotation watcher and
     * unregister from EventBus. When the last action was ACTION_HIDE, the boolean preference write
     * and the FlagHolder event are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                stopForeground(true);
            }
        } catch (Exception ignore) {

        }
        PrefsHelper2.putInt3(KEY_SIZE, savedSize);
        if (!ACTION_HIDE.equals(currentAction)) {
            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
        }
        RecorderSettings.getInstance().setUseSystemUi(false);
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (cameraView != null) {
            cameraView.destroy();
        }
        if (windowManager != null && rootView != null) {
            // removeViewImmediate detaches synchronously, so the window is gone before rootView is
            // cleared below.
            windowManager.removeViewImmediate(rootView);
        }
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        isAttached = false;
        rootView = null;
        if (!ACTION_HIDE.equals(currentAction)) {
            EventBus.getDefault().post(new FlagHolder(false));
        }
        EventBus.getDefault().unregister(this);
        RecordingState.getInstance().setStopRequested(false);
    }

    /**
     * A null intent, or one carrying the stop extra sent by stopCameraService, makes the service
     * stop itself. START_NOT_STICKY keeps the system from recreating the service on its own after
     * it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing the flag marks the pending start as delivered, so later stops go through
        // stopService.
        startRequested = false;
        if (intent == null || intent.hasExtra(StringDecoder2.decode("", ""))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Checked first because this runs for every start intent, and EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        currentAction = intent.getAction();
        if (ACTION_HIDE.equals(currentAction)) {
            hideFloatView();
        } else if (ACTION_SHOW.equals(currentAction)) {
            showFloatView();
        } else {
            createFloatView();
        }
        return START_NOT_STICKY;
    }

    /**
     * Works in raw screen coordinates. A press on the bottom-right handle starts a resize and any
     * other press a move; a release with no movement past TOUCH_SLOP toggles the controls.
     */
    private class TouchHandler implements View.OnTouchListener {
        private TouchHandler() {
        }

        @Override
        public boolean onTouch(View controlsView, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isDragging = true;
                    float x = event.getRawX();
                    float y = event.getRawY();
                    if (isOnResizeHandle(x, y)) {
                        touchMode = 2;
                    } else {
                        touchMode = 1;
                    }
                    touchDownX = x;
                    touchDownY = y;
                    break;
                }
                // After a drag, a control panel that is still visible gets its hide countdown
                // restarted, since resizing cancels it.
                case MotionEvent.ACTION_UP: {
                    touchMode = 0;
                    activeCorner = -1;
                    dragHandle = -1;
                    if (isDragging) {
                        toggleControlsView();
                    } else {
                        if (stopButton.getVisibility() == View.VISIBLE || recordButton.getVisibility() == View.VISIBLE) {
                            if (hideTimer == null) {
                                createHideTimer();
                            }
                            hideTimer.start();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves within TOUCH_SLOP are ignored and leave touchDownX and touchDownY
                    // untouched, so small jitters add up until they cross the threshold.
                    if (Math.abs(event.getRawX() - touchDownX) > TOUCH_SLOP || Math.abs(event.getRawY() - touchDownY) > TOUCH_SLOP) {
                        isDragging = false;
                        // A resize happens only when the press was on the handle and the controls
                        // are shown; otherwise the gesture moves the window.
                        if (touchMode == 1 || !isControlsVisible) {
                            // Move the window, keeping it inside the screen margins
                            cornerPoints[0][0] += event.getRawX() - touchDownX;
                            cornerPoints[0][1] += event.getRawY() - touchDownY;
                            cornerPoints[0][0] = Math.max(edgeMargin, cornerPoints[0][0]);
                            cornerPoints[0][1] = Math.max(bottomMargin, cornerPoints[0][1]);
                            // Example: with screenWidth 1080, a 420 px window and a 30 px margin,
                            // x is held between 30 and 630.
                            cornerPoints[0][0] = Math.min(screenWidth - layoutParams.width - edgeMargin, cornerPoints[0][0]);
                            cornerPoints[0][1] = Math.min(screenHeight - layoutParams.height - bottomMargin, cornerPoints[0][1]);
                            cornerPoints[1][0] = cornerPoints[0][0];
                            cornerPoints[1][1] = cornerPoints[0][1] + layoutParams.height;
                            cornerPoints[2][0] = cornerPoints[0][0] + layoutParams.width;
                            cornerPoints[2][1] = cornerPoints[0][1];
                            cornerPoints[3][0] = cornerPoints[2][0];
                            cornerPoints[3][1] = cornerPoints[1][1];
                            layoutParams.x = (int) cornerPoints[0][0];
                            layoutParams.y = (int) cornerPoints[0][1];
                            // controlsView here is the touched view, which is rootView, not the
                            // field of the same name.
                            windowManager.updateViewLayout(controlsView, layoutParams);
                        } else {
                            // At a limit, moves heading further past it are swallowed, but the
                            // reference point still advances so the next move starts from here.
                            if (isPastEdge(event.getRawX(), event.getRawY(), touchDownX, touchDownY)) {
                                touchDownX = event.getRawX();
                                touchDownY = event.getRawY();
                                return true;
                            }
                            if (dragHandle == 3) {
                                // Resize as a square along the dominant drag axis
                                float deltaX, deltaY;
                                if (Math.abs(event.getRawX() - touchDownX) - Math.abs(event.getRawY() - touchDownY) > 0) {
                                    deltaX = event.getRawX() - touchDownX;
                                    deltaY = deltaX;
                                } else {
                                    deltaY = event.getRawY() - touchDownY;
                                    deltaX = deltaY;
                                }
                                // Corner 0 stays fixed, so the window grows or shrinks toward the
                                // bottom-right. Example: a move of 30 px right and 10 px down adds
                                // 30 to both coordinates of corner 3, turning a 420 px window into
                                // 450.
                                cornerPoints[3][0] += deltaX;
                                cornerPoints[3][1] += deltaY;
                                cornerPoints[2][0] = cornerPoints[3][0];
                                cornerPoints[1][1] = cornerPoints[3][1];
                                layoutParams.x = (int) cornerPoints[0][0];
                                layoutParams.y = (int) cornerPoints[0][1];
                                if (Math.abs(event.getRawX() - touchDownX) > Math.abs(event.getRawY() - touchDownY)) {
                                    layoutParams.width = (int) (cornerPoints[2][0] - cornerPoints[0][0]);
                                    layoutParams.height = layoutParams.width;
                                    windowManager.updateViewLayout(controlsView, layoutParams);
                                    // The window and the preview are resized together so the
                                    // preview fills the window; resizeCameraView may raise the
                                    // preview back up to minSize.
                                    resizeCameraView(layoutParams.width, StringDecoder2.decode("", ""));
                                } else {
                                    layoutParams.height = (int) (cornerPoints[1][1] - cornerPoints[0][1]);
                                    layoutParams.width = layoutParams.height;
                                    windowManager.updateViewLayout(controlsView, layoutParams);
                                    resizeCameraView(layoutParams.height, StringDecoder2.decode("", ""));
                                }
                                // The countdown is cancelled while resizing so the controls, and
                                // with them resize mode, stay on screen until release restarts it.
                                if (hideTimer != null) {
                                    hideTimer.cancel();
                                }
                            }
                        }
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * Checks run in order and the first limit that applies decides. The bottom-right corner at
         * the right or bottom margin blocks moves right or down; a width at minSize blocks
         * leftward moves and at maxSize rightward ones; height works the same vertically. Returns
         * false when no limit is reached.
         */
        private boolean isPastEdge(float currentX, float currentY,
                                   float downX, float downY) {
            if (cornerPoints[3][0] >= screenWidth - edgeMargin) {
                return currentX > downX || currentY > downY;
            }
            if (cornerPoints[3][1] >= screenHeight - bottomMargin) {
                return currentY > downY || currentX > downX;
            }
            if (Math.abs(cornerPoints[0][0] - cornerPoints[2][0]) <= minSize) {
                return currentX < downX;
            }
            if (Math.abs(cornerPoints[0][0] - cornerPoints[2][0]) >= maxSize) {
                return currentX > downX;
            }
            if (Math.abs(cornerPoints[0][1] - cornerPoints[1][1]) <= minSize) {
                return currentY < downY;
            }
            return Math.abs(cornerPoints[0][1] - cornerPoints[1][1]) >= maxSize && currentY > downY;
        }


        /**
         * The hit area is a square of half handleSize just inside the bottom-right corner.
         * Example: with a 132 px handle and the corner at (450, 450), a press at (400, 420)
         * qualifies and one at (380, 420) does not.
         */
        private boolean isOnResizeHandle(float touchX, float touchY) {
            if (touchX > cornerPoints[3][0] - handleSize / 2 &&
                    touchX < cornerPoints[3][0] &&
                    touchY > cornerPoints[3][1] - handleSize / 2 &&
                    touchY < cornerPoints[3][1]) {
                dragHandle = 3;
                return true;
            }
            return false;
        }

    }

    /**
     * Updates the shared RecorderSettings flag on camera events: cleared when the camera opens and
     * after a picture, set after a video finishes.
     */
    private class CameraListener extends CameraCallbacks {

        @Override
        public void onCameraOpened() {
            super.onCameraOpened();
            RecorderSettings.getInstance().setUseSystemUi(false);
        }

        @Override
        public void onPictureTaken(PictureResult picture) {
            super.onPictureTaken(picture);
            RecorderSettings.getInstance().setUseSystemUi(false);
            showToast(StringDecoder2.decode("", "") + picture.getPath(), true);
        }

        @Override
        public void onVideoTaken(VideoResult video) {
            RecorderSettings.getInstance().setUseSystemUi(true);
        }
    }
}
