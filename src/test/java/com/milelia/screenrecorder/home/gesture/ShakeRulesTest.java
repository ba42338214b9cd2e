/*
 * Checks when a shake stops a recording, using GestureControlActivityTest's helpers for the
 * recorder's static state. A shake stops it only above the stored threshold; the listener is not
 * turned on once the switch is off; and the tips screen's confirm button turns it off. Each test
 * first stores the stop action, since RecordingState is a singleton that can carry another test's
 * choice. Readings go to an accelerometer added before each test. A recording counts as running
 * while RecordController2's static session field is non-null.
 */
package com.milelia.screenrecorder.home.gesture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.service.RecordService;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import unnamed.PlaybackMode;
import unnamed.RecordController2;
import unnamed.RecordingState;
import unnamed.ShakeSettings;

/** The shake rules the recording relies on: the threshold, the off switch, and the tips' "turn it off". */
@RunWith(RobolectricTestRunner.class)
public class ShakeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Sensor accelerometer;
    private ShadowSensorManager sensors;

    /**
     * A new sensor is made and added before each test, since the sensor manager belongs to that
     * test's application.
     */
    @Before
    public void accelerometer() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
    }

    @Test
    public void atTheLeastSensitiveSettingOnlyAStrongShakeStops() throws Exception {
        RecordingState.getInstance().setMode(PlaybackMode.STOP_RECORDING);
        // 2000 is the least sensitive end, four times the 500 that the full drag gives in
        // GestureControlActivityTest.
        ShakeSettings.getInstance().setThreshold(2000);
        GestureControlActivityTest.startRecordingSession();
        // Drained so that a service started by the session setup is not taken for a stop command
        // below.
        drainServices();

        GestureControlActivityTest.shake(sensors, accelerometer, 6f);
        assertTrue("a light shake leaves the recording on", recording());
        assertNull(shadowOf(app).getNextStartedService());

        // 70 on x crosses the 2000 threshold, and the stop both clears the session and starts a
        // service.
        GestureControlActivityTest.shake(sensors, accelerometer, 70f);
        assertFalse(recording());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void turnedOffNoShakeListenerRunsWhileRecording() throws Exception {
        RecordingState.getInstance().setMode(PlaybackMode.STOP_RECORDING);
        // With the stop action stored, the screen opens with the switch on, which the assertion
        // below relies on.
        GestureControlActivity screen = Robolectric.buildActivity(GestureControlActivity.class).setup().get();
        androidx.appcompat.widget.SwitchCompat enabled = screen.findViewById(R.id.enabledSwitch);
        assertTrue(enabled.isChecked());
        // The pressed state is set around setChecked, so the change arrives while the switch
        // reports being pressed, as under a finger, without needing a laid-out view for a touch.
        enabled.setPressed(true);
        enabled.setChecked(false);
        enabled.setPressed(false);
        assertFalse(RecordingState.getInstance().isShakeEnabled());

        // The session starts only after the switch is off, so the stored setting alone decides
        // whether the listener comes on.
        GestureControlActivityTest.startRecordingSession();
        assertFalse(ShakeSettings.getInstance().isEnabled());
    }

    @Test
    public void theTipsTurnShakeToStopOff() throws Exception {
        RecordingState.getInstance().setMode(PlaybackMode.STOP_RECORDING);
        GestureControlActivityTest.startRecordingSession();
        // The listener is shown to be on first, so its being off later is the confirm button's
        // doing.
        assertTrue(ShakeSettings.getInstance().isEnabled());

        ShakeStopTipsActivity tips = Robolectric.buildActivity(ShakeStopTipsActivity.class).setup().get();
        tips.findViewById(R.id.btn_confirm).performClick();
        assertTrue(tips.isFinishing());
        assertFalse(ShakeSettings.getInstance().isEnabled());
        assertFalse(RecordingState.getInstance().isShakeEnabled());
        // 70 stops a recording even at the least sensitive threshold of 2000, so the recording
        // staying on shows the listener is really off.
        GestureControlActivityTest.shake(sensors, accelerometer, 70f);
        assertTrue(recording());
    }

    @After
    public void endRecordingSession() throws Exception {
        GestureControlActivityTest.clearRecordingSession();
    }

    /**
     * The shake's stop leaves this field null, as the first test checks, so a non-null value means
     * a recording is still running.
     */
    private static boolean recording() throws Exception {
        Field session = RecordController2.class.getDeclaredField("session");
        session.setAccessible(true);
        return session.get(null) != null;
    }

    /**
     * getNextStartedService removes the entry it returns, so calling it until null empties the
     * queue.
     */
    private void drainServices() {
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started so far
        }
    }
}
