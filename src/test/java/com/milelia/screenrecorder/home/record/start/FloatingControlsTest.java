/*
 * Robolectric tests for the overlays that RecordService and CameraService place over other apps.
 * Native graphics mode is on so that views really draw into bitmaps. RecorderDevice is the shared
 * fixture: setUp prepares it, and its static helpers invoke methods and read fields by name, run
 * controller branches, idle, and list the overlay windows. Each test builds a service, calls the
 * method that adds its overlay, and finds that overlay with windowWith. It then dispatches
 * synthetic touches and checks visibility, started services or activities, layout parameters or
 * drawn pixels. tearDown resets the state that outlives a test: the recording, the EventBus
 * registration, the RecorderSettings callback and silent mode.
 */
package com.milelia.screenrecorder.home.record.start;

import static com.milelia.screenrecorder.home.record.start.RecorderDevice.answerConsent;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.app;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.call;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.clearStarted;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.controller;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.field;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.idle;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedService;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Surface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import androidx.appcompat.widget.PaintView;
import androidx.appcompat.widget.cameraview.CameraView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.RecordService;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import unnamed.AudioSource;
import unnamed.PrefsHelper2;
import unnamed.RecordOverlayFragment;
import unnamed.RecorderSettings;
import unnamed.RecordingState;

/**
 * Job 3: the floating head over other apps while recording, its menu's buttons, the camera overlay and
 * the brush overlay. The show/hide actions of RecordService and CameraService are hidden strings; the
 * tests run the branch each would select (RecordService.showFloatWindow, CameraService.createFloatView).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingControlsTest {

    /**
     * Set by the tests that build a RecordService, so that tearDown can take it off the default
     * EventBus, which is a process-wide instance that outlives each test.
     */
    private RecordService service;

    @Before
    public void setUp() {
        RecorderDevice.prepare();
    }

    @After
    public void tearDown() {
        // Stops any recording a test started, so the next test's prepare begins without one.
        RecorderDevice.stopRecording();
        if (service != null) {
            EventBus.getDefault().unregister(service);
        }
        // A callback left in the RecorderSettings singleton would carry over into the next test,
        // so it is dismissed and then cleared.
        if (RecorderSettings.getInstance().getCallback() != null) {
            RecorderSettings.getInstance().getCallback().dismiss();
            RecorderSettings.getInstance().setCallback(null);
        }
        // Silent mode is set back to off so every test starts from the same settings.
        RecorderSettings.getInstance().setSilentMode(false);
    }

    @Test
    public void headShowsWhileRecordingAndItsMenuButtonsSendTheirCommands() {
        // The consent is answered before anything else, so the controller branch below can start a
        // real recording.
        answerConsent(Activity.RESULT_OK);
        service = Robolectric.buildService(RecordService.class).create().get();
        // RecordService joins the event bus with its first command (handleCommand)
        EventBus.getDefault().register(service);
        // Calls the method that the show action would reach, then checks two things: that the
        // service holds the head in its floatWindow field, and that a window holding the head's
        // main button was added.
        call(service, "showFloatWindow", false);
        RecordOverlayFragment head = (RecordOverlayFragment) field(service, "floatWindow");
        assertNotNull(head);
        View headView = windowWith(R.id.mainButton);
        assertNotNull("the head is on screen", headView);

        // stopRecording is the controller branch that the start action selects; the idle gives the
        // recording time to begin and the head time to switch to showing the time.
        controller("stopRecording");
        idle(300);
        assertTrue("recording", RecordService.isRecording());
        assertEquals("the head shows the time while recording", View.VISIBLE, headView.findViewById(R.id.timeText).getVisibility());

        // The menu is built by posted work after the tap, hence the 500 ms idle before its window
        // is looked for.
        tap(headView);
        idle(500);
        // The menu lives in its own window, so it is found through its stop button rather than
        // through the head.
        View menu = windowWith(R.id.stopButton);
        assertNotNull("a tap opens the menu", menu);
        View stop = menu.findViewById(R.id.stopButton);
        View pause = menu.findViewById(R.id.pauseButton);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());

        // Clears earlier starts so that each check below sees only the intents sent by these
        // clicks, and each button is checked right after its own click.
        clearStarted();
        stop.performClick();
        assertNotNull("stop sends RecordService its command", nextStartedService(RecordService.class));
        pause.performClick();
        assertNotNull("pause sends RecordService its command", nextStartedService(RecordService.class));
    }

    @Test
    public void theMenusRecordOpensTheSoundDialogOverOtherAppsAndItsStartOpensTheRecordScreen() {
        shadowOf(app()).grantPermissions("");   // the required permissions' names are hidden
        // RecordingState is a singleton shared with later tests, so the current audio source is
        // saved here and restored in finally.
        AudioSource audio = RecordingState.getInstance().getAudioSource();
        RecordingState.getInstance().setAudioSource(AudioSource.MUTE);   // without sound the start asks nothing more
        service = Robolectric.buildService(RecordService.class).create().get();
        call(service, "showFloatWindow", false);
        tap(windowWith(R.id.mainButton));
        idle(500);
        try {
            // The record button sits in the menu window; the dialog it opens is found afterwards
            // by its confirm row.
            windowWith(R.id.recordButton).findViewById(R.id.recordButton).performClick();
            idle(300);
            View dialog = windowWith(R.id.confirm_row);
            assertNotNull("the sound dialog is on screen", dialog);
            // TYPE_APPLICATION_OVERLAY is the window type Android uses to draw over other apps, so
            // the dialog does not depend on one of this app's activities being in front.
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    ((WindowManager.LayoutParams) dialog.getLayoutParams()).type);

            clearStarted();
            dialog.findViewById(R.id.confirm_row).performClick();
            assertNotNull("its start opens the record screen", RecorderDevice.nextStartedActivity(RecordActivity.class));
        } finally {
            RecordingState.getInstance().setAudioSource(audio);
        }
    }

    @Test
    public void cameraOverlayShowsThePreviewAndHides() {
        // The controller is kept so the hide command can be sent and the service destroyed later.
        ServiceController<CameraService> camera = Robolectric.buildService(CameraService.class).create();
        call(camera.get(), "createFloatView");
        idle(300);
        View overlay = windowWith(R.id.cameraView);
        assertNotNull("the camera overlay is on screen", overlay);
        CameraView preview = overlay.findViewById(R.id.cameraView);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // the hide action (hidden, so "") selects the hide branch
        camera.withIntent(new Intent(app(), CameraService.class).setAction(CameraService.ACTION_HIDE)).startCommand(0, 2);
        assertEquals(View.GONE, overlay.getVisibility());

        // Destroying the service must both remove the window from the listed windows and detach
        // the preview view from it.
        camera.destroy();
        assertNull("closing the service takes the overlay away", windowWith(R.id.cameraView));
        assertFalse(preview.isAttachedToWindow());
    }

    @Test
    public void afterARotationTheCameraPreviewIsDraggedFromWhereItIs() {
        // The size is stored before create, so the service can read it when it first sizes the
        // overlay.
        PrefsHelper2.putInt3(CameraService.KEY_SIZE, 140);   // the preview's first size
        ServiceController<CameraService> camera = Robolectric.buildService(CameraService.class).create();
        call(camera.get(), "createFloatView");
        idle(300);
        View overlay = windowWith(R.id.cameraView);
        // This is the service's own params object; the drags change its x and y in place, so
        // params.y shows the new position without another read.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) field(camera.get(), "layoutParams");
        drag(overlay, 100, 100, 3000, 3000);   // to the bottom right corner

        RuntimeEnvironment.setQualifiers("+land");
        // Landscape is set first so that the configuration already matches the rotated screen when
        // onRotationChanged runs.
        camera.get().onRotationChanged(Surface.ROTATION_90);
        // y is read after the rotation, so the check measures only the second drag. That drag
        // moves from 500 to 400, which is 100 pixels up, so params.y must drop from y to y - 100,
        // starting from where the preview is after rotating.
        int y = params.y;
        drag(overlay, 500, 500, 500, 400);
        assertEquals("moved up by the finger's 100 pixels", y - 100, params.y);
        camera.destroy();
    }

    @Test
    public void brushButtonOpensTheBrushOverlayAndATouchDraws() {
        // No EventBus registration here; showFloatWindow alone is enough to put the head up.
        service = Robolectric.buildService(RecordService.class).create().get();
        call(service, "showFloatWindow", false);
        tap(windowWith(R.id.mainButton));
        idle(500);
        // The brush button is in the menu window, which is found again through its stop button.
        windowWith(R.id.stopButton).findViewById(R.id.brushButton).performClick();
        idle(300);

        View overlay = windowWith(R.id.paintView);
        assertNotNull("the brush overlay is on screen", overlay);
        PaintView paint = overlay.findViewById(R.id.paintView);
        // The paint view is drawn into a bitmap before and after the stroke, so that a single
        // pixel can be compared.
        Bitmap before = draw(paint);
        long now = SystemClock.uptimeMillis();
        // The stroke goes from (40, 40) in ten moves of 10 pixels each way and ends at (140, 140).
        // Pixel (90, 90) is reached at the fifth move, so it lies on the line: transparent before
        // the stroke, drawn after it.
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i <= 10; i++) {
            paint.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 10, 40 + i * 10, 0));
        }
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 140, 140, 0));
        idle(100);
        Bitmap after = draw(paint);
        assertEquals(Color.TRANSPARENT, before.getPixel(90, 90));
        assertTrue("the stroke is drawn", Color.alpha(after.getPixel(90, 90)) > 0);
    }

    /** A finger's tap on the floating head. */
    private static void tap(View headView) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point (10, 10), 50 ms apart and with no move between them, so
        // the head receives a tap rather than a drag.
        headView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        headView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger pressing at one point of the window and moving to another. */
    private static void drag(View window, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // A single move event carries the whole distance, and the up at the same point ends the
        // gesture 100 ms after the down.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Bitmap draw(View view) {
        // createBitmap rejects a width or height of zero, so Math.max(1, ...) keeps this working
        // for a view that has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The overlay window holding a view with the id, shown or not. */
    private static View windowWith(int id) {
        // The loop does not stop at the first match, so when several windows hold the id the last
        // one listed is returned; null means that no window holds it.
        View found = null;
        for (View window : windows()) {
            if (window.findViewById(id) != null) {
                found = window;
            }
        }
        return found;
    }
}
