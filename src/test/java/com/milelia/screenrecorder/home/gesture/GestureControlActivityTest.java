/*
 * Drives the gesture settings screen with real touches, then feeds the shake detector simulated
 * accelerometer readings. It checks that the switch, the chosen action and the sensitivity survive
 * a reopen, and that a shake during a recording ends it. The screen writes into the RecordingState
 * and ShakeSettings singletons, which outlive each test, so the tests read results straight from
 * them. startRecordingSession and clearRecordingSession set and remove the recorder's static state
 * by reflection. ShakeRulesTest reuses them and shake, which is why they are package-visible.
 */
package com.milelia.screenrecorder.home.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import androidx.appcompat.widget.SwitchCompat;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import com.milelia.screenrecorder.home.service.RecordService;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import unnamed.EncoderContext;
import unnamed.PlaybackMode;
import unnamed.PlaybackState;
import unnamed.PrefsHelper2;
import unnamed.RecordController2;
import unnamed.RecorderSettings;
import unnamed.RecordingState;
import unnamed.ShakeSettings;

/**
 * Job 3: shake-to-stop on/off, its action and its sensitivity are kept; while recording, a shake over
 * the threshold stops the recording and sends the stop command to RecordService.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureControlActivityTest {

    @Test
    public void shakeSettingsAreKeptAndAShakeStopsTheRecording() throws Exception {
        ActivityController<GestureControlActivity> controller = Robolectric.buildActivity(GestureControlActivity.class).setup();
        GestureControlActivity activity = controller.get();
        SwitchCompat enabled = activity.findViewById(R.id.enabledSwitch);
        // Switching off first, when the switch starts on, makes the next tap an off-to-on change
        // made by touch, whatever an earlier test left stored.
        if (enabled.isChecked()) {
            tap(enabled);
        }
        tap(enabled);
        assertTrue(enabled.isChecked());
        // The list rows exist only once laid out, so the layout runs before rows are looked up by
        // their position tag.
        ScreenHelp.layout(activity.getWindow().getDecorView());
        // Picking row 1 first makes the later tap on row 0 a real change of choice even if stop
        // was already stored.
        ScreenHelp.withTag(activity.findViewById(R.id.recyclerView), 1).performClick();   // pause/resume
        ScreenHelp.withTag(activity.findViewById(R.id.recyclerView), 0).performClick();   // stop recording
        // Dragging fully right leaves a threshold of 500, yet the reopened bar reads 1500, so the
        // two scales run opposite ways and here add up to 2000, the threshold ShakeRulesTest uses
        // as least sensitive.
        drag(activity.findViewById(R.id.volumeBar), 1f);                                    // most sensitive
        assertEquals(500, ShakeSettings.getInstance().getThreshold());
        assertEquals(PlaybackMode.STOP_RECORDING, RecordingState.getInstance().getShakeAction());
        // The first screen is destroyed before the second is built, so the second can only show
        // what was stored.
        controller.pause().stop().destroy();

        // Opened again, the screen shows what was kept.
        ActivityController<GestureControlActivity> reopened = Robolectric.buildActivity(GestureControlActivity.class).setup();
        assertTrue(((SwitchCompat) reopened.get().findViewById(R.id.enabledSwitch)).isChecked());
        assertEquals(1500, ((SeekBar) reopened.get().findViewById(R.id.volumeBar)).getProgress());
        reopened.pause().stop().destroy();

        // A recording runs (its session as the recorder's start leaves it), with the shake listener on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // The accelerometer is added before the session starts, the point at which the shake
        // listener is turned on.
        sensors.addSensor(accelerometer);
        startRecordingSession();
        assertTrue(ShakeSettings.getInstance().isEnabled());
        // getNextStartedService removes the entry it returns, so this empty loop empties the queue
        // and the next entry read after the shake is one the shake caused.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the services started so far
        }

        // With the threshold at 500, a reading of 6 on x between two still readings is enough to
        // stop; ShakeRulesTest shows the same 6 is too light at 2000.
        shake(sensors, accelerometer, 6f);
        Intent command = shadowOf(app).getNextStartedService();
        assertNotNull("the shake sends the stop command", command);
        assertEquals(RecordService.class.getName(), command.getComponent().getClassName());
        // The stop clears the recording flag that startRecordingSession set through
        // PlaybackState(true, false).
        assertFalse(RecorderSettings.getInstance().getConfig().isRecording());
        assertFalse("the shake listener is off once stopped", ShakeSettings.getInstance().isEnabled());
    }

    @Test
    public void onAFreshInstallTheSwitchTurnedOnStopsTheRecording() {
        // a fresh install: nothing stored, the recorder's state not read yet
        PrefsHelper2.getPreferences("preference_store").edit().clear().commit();
        ReflectionHelpers.setStaticField(RecordingState.class, "instance", null);
        ActivityController<GestureControlActivity> controller = Robolectric.buildActivity(GestureControlActivity.class).setup();
        SwitchCompat enabled = controller.get().findViewById(R.id.enabledSwitch);
        assertFalse(enabled.isChecked());
        ScreenHelp.layout(controller.get().getWindow().getDecorView());
        // The tap is the only action taken, so the action marked and saved afterwards is the one
        // the switch picks by itself.
        tap(enabled);
        assertEquals("the list marks the action the switch saved", 0, markedRow(controller.get()));
        controller.pause().stop().destroy();

        // opened again after the app's restart
        ReflectionHelpers.setStaticField(RecordingState.class, "instance", null);
        GestureControlActivity reopened = Robolectric.buildActivity(GestureControlActivity.class).setup().get();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.enabledSwitch)).isChecked());
        assertEquals(PlaybackMode.STOP_RECORDING, RecordingState.getInstance().getShakeAction());
        assertEquals(0, markedRow(reopened));
    }

    /** The position of the one action row whose radio button is checked, -1 if none is. */
    private static int markedRow(GestureControlActivity screen) {
        // Rows are bound only after layout, so without this the search could find no radio buttons
        // and return -1.
        ScreenHelp.layout(screen.getWindow().getDecorView());
        int marked = -1;
        for (RadioButton radio : ScreenHelp.findAll(screen.findViewById(R.id.recyclerView), RadioButton.class)) {
            if (radio.isChecked()) {
                assertEquals("one row marked", -1, marked);
                // Each radio button sits directly in its row view, whose tag holds the row's
                // position; a second checked button fails the one-row assertion before its tag is
                // read.
                marked = (Integer) ((View) radio.getParent()).getTag();
            }
        }
        return marked;
    }

    /** The state the recorder's start leaves: a session, the recording flag, time running, the shake listener. */
    static void startRecordingSession() throws Exception {
        // The session field and prepareOverlay are private, so both are reached by reflection, and
        // the static field is read and written with a null receiver.
        Field session = RecordController2.class.getDeclaredField("session");
        session.setAccessible(true);
        session.set(null, new EncoderContext(""));
        // The first argument of PlaybackState is the recording flag that the shake's stop later
        // clears; clearRecordingSession puts false back.
        RecorderSettings.getInstance().setConfig(new PlaybackState(true, false));
        RecordService.elapsedTime = 5000L;
        Method prepare = RecordController2.class.getDeclaredMethod("prepareOverlay");
        prepare.setAccessible(true);
        // prepareOverlay runs last, on the controller's INSTANCE; after it the shake listener is
        // on when the switch is on and stays off when the switch is off, as ShakeRulesTest checks.
        prepare.invoke(RecordController2.INSTANCE);
    }

    /** Leaves no session behind for other tests (the app's singletons outlive a test). */
    @After
    public void endRecordingSession() throws Exception {
        clearRecordingSession();
    }

    /**
     * Shared with ShakeRulesTest's teardown. A session left behind is stopped before the field is
     * nulled, then the recording flag, the elapsed time and the shake listener are reset, so a
     * test that failed halfway leaves nothing for the next.
     */
    static void clearRecordingSession() throws Exception {
        Field session = RecordController2.class.getDeclaredField("session");
        session.setAccessible(true);
        EncoderContext left = (EncoderContext) session.get(null);
        if (left != null) {
            left.stop();
        }
        session.set(null, null);
        RecorderSettings.getInstance().setConfig(new PlaybackState(false, false));
        RecordService.elapsedTime = 0L;
        ShakeSettings.getInstance().setState(false, null);
    }

    /**
     * Still, then moved by the given acceleration on x. The detector takes one reading per tenth of a
     * second of wall-clock time (the app's classes see the real clock), so the readings are that far apart.
     */
    static void shake(ShadowSensorManager sensors, Sensor sensor, float dx) throws InterruptedException {
        // Readings 0, dx, 0 make a jump of dx on x and back while z holds gravity at 9.8; each
        // comes 120 ms after the last, just over the detector's tenth of a second.
        for (float x : new float[] {0f, dx, 0f}) {
            Thread.sleep(120);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setTimestamp(SystemClock.elapsedRealtimeNanos())
                    .setValues(new float[] {x, 0f, 9.8f}).build());
        }
        // Idling the main looper runs any work the readings posted there before the caller checks
        // the outcome.
        ScreenHelp.idle();
    }

    /**
     * A down and an up at the view's centre, 50 ms apart, make one click through the view's own
     * touch handling; the looper is idled so work the click posts is done before the next step.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ScreenHelp.idle();
    }

    /**
     * Presses at the track's left edge, moves halfway, then ends 50 px past the target point; with
     * fraction 1 that lands beyond the track's right end, so the bar stops at its maximum. The
     * layout first gives the bar a width, without which every point would be the same.
     */
    private static void drag(SeekBar bar, float fraction) {
        ScreenHelp.layout(bar.getRootView());
        float y = bar.getHeight() / 2f;
        float left = bar.getPaddingLeft();
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + width * fraction / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, left + width * fraction + 50, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, left + width * fraction + 50, y, 0));
        ScreenHelp.idle();
    }
}
