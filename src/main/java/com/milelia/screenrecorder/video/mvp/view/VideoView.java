/*
 * A FrameLayout that inflates a layout containing a SurfaceView and hands that surface's lifecycle
 * to the PlayerController2 instance. It also turns touches into EventBusManager events: taps post
 * EmptyHolder2, pinches post the scale as ScalarValue, and scrolls post Offset while the
 * longPressed flag is set. Lifting or cancelling a touch posts Offset(true). Touch handling starts
 * only after setEnabledTouch(true), and then every event goes to both GestureHelper and the
 * TouchDetector.
 */
package com.milelia.screenrecorder.video.mvp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.LayoutIds;
import unnamed.TouchDetector;
import unnamed.EventBusManager;
import unnamed.GestureHelper;
import unnamed.EmptyHolder2;
import unnamed.Offset;
import unnamed.ScalarValue;
import unnamed.PinchGestureDetector;
import unnamed.StringDecoder2;
import unnamed.TouchDetectorFactory;
import unnamed.ViewIds;
import androidx.core.view.MotionEventCompat;
import unnamed.PlayerController2;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoView extends FrameLayout implements View.OnClickListener,
        SurfaceHolder.Callback2, TouchDetector.Listener, View.OnTouchListener{
    private final String logTag = StringDecoder2.decode("", "");
    /**
     * Built by TouchDetectorFactory with this view as listener, so its onDown, onPinch, onScroll
     * and onFling callbacks land in this class.
     */
    private TouchDetector touchHandler;
    /**
     * Holds the pending delayed task from scheduleLongPress. It is null once cancelled, which is
     * how markLongPress knows a stale task must do nothing.
     */
    private Runnable longPressRunnable;
    /**
     * Gates onScroll. It is set on ACTION_DOWN, cleared when a second finger touches down, and set
     * again 500 ms after a finger lifts.
     */
    private boolean longPressed = false;
    private GestureHelper gestureDetector;
    private SurfaceView surfaceView;
    /**
     * True only between surfaceCreated and surfaceDestroyed; getSurfaceHolder returns null outside
     * that window.
     */
    private boolean surfaceReady = false;
    private PlayerController2 recorder = PlayerController2.getInstance();

    /** Told when the preview view takes a new size. */
    public interface OnSizeChangedListener {
        void onSizeChanged(VideoView view, int width, int height);
    }

    /** Told when the preview's surface takes a new size. */
    public interface OnSurfaceSizeListener {
        void onSurfaceSizeChanged(VideoView view, int width, int height);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        LayoutInflater.from(context).inflate(LayoutIds.VIDEO_VIEW, this);
        surfaceView = findViewById(ViewIds.SURFACE_VIEW);
        // The format is requested before the callback is added, so the surface the callbacks
        // receive uses 8-bit RGBA.
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.getHolder().addCallback(this);
        // While the touch listener is set, onTouch returns true, so the framework skips
        // onTouchEvent and this click never fires from a touch. GestureListener.onSingleTapUp
        // posts the same event instead.
        setOnClickListener(this);
        touchHandler = TouchDetectorFactory.create(context,this);
        gestureDetector = new GestureHelper(context,new GestureListener());
    }

    @Override
    public void onDown(MotionEvent event) {

    }

    @Override
    public void onPinchBegin(PinchGestureDetector pinchGestureDetector) {

    }
    /**
     * Called when one of several fingers lifts. Scroll offsets stay suppressed for 500 ms, then
     * markLongPress allows them again for the finger that remains.
     */
    private void scheduleLongPress(){
        longPressed = false;
        postDelayed(longPressRunnable = () -> {
            markLongPress();
        }, 500);
    }

    private void cancelPendingLongPress(){
        // The field is cleared before removeCallbacks, so a task that has already started sees
        // null in markLongPress and leaves the flag false.
        Runnable task = longPressRunnable;
        longPressRunnable = null;
        removeCallbacks(task);
        longPressed = false;
    }

    private void markLongPress(){
        if (longPressRunnable != null){
            longPressed = true;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onFling(MotionEvent event, float velX, float velY, float accelX, float accelY) {
    }

    @Override
    public void onScroll(MotionEvent event, float offsetX, float offsetY) {
        if (longPressed){
            EventBusManager.getInstance().post(new Offset(offsetX, offsetY));
        }
    }

    @Override
    public void onPinch(MotionEvent pinchEvent, float scale, float focusX, float focusY) {
        // Posted on every pinch update with the scale from the detector, without the longPressed
        // check that gates onScroll.
        EventBusManager.getInstance().post(new ScalarValue(scale));
    }

    @Override
    public void onPinchEnd(PinchGestureDetector pinchGestureDetector) {

    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceReady ? surfaceView.getHolder() : null;
    }


    @Override
    public void onClick(View v) {
        EventBusManager.getInstance().post(new EmptyHolder2());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                longPressed = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                cancelPendingLongPress();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP and CANCEL post the same event, so subscribers cannot tell a finished gesture
                // from an aborted one.
                EventBusManager.getInstance().post(new Offset(true));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                scheduleLongPress();
                break;
        }

        // Both detectors see every event. Returning true keeps this view receiving the rest of the
        // gesture.
        gestureDetector.handleTouch(event);
        touchHandler.onTouchEvent(event);
        return true;
    }



    public void setEnabledTouch(boolean enabled){
        // Passing null removes the listener, which turns off all touch-driven events, including
        // the tap path through GestureListener.
        setOnTouchListener(enabled ? this : null);
    }

    @Override
    @Deprecated
    public void surfaceRedrawNeeded(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        recorder.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        recorder.setSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        recorder.releaseSurface();
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable drawingFinished) {
        // The drawingFinished callback is queued on the controller's render thread. Until it runs,
        // the framework treats the redraw as unfinished.
        recorder.queueOnRenderThread(drawingFinished);
    }


    /**
     * A static nested class, so it holds no reference to the view. A single tap posts the same
     * EmptyHolder2 event as onClick.
     */
    private static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            EventBusManager.getInstance().post(new EmptyHolder2());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
