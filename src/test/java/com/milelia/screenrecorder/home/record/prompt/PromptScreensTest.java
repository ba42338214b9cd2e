/*
 * Robolectric tests for the recording prompt screens. Each test builds one activity, taps its
 * confirm, dismiss or back control, and then checks that the screen finishes, which activity
 * starts next, or how many started-service intents go to RecordService. overlayAllowed grants
 * overlay drawing before every test. The service checks depend on order: drainServices first
 * empties the queue of services started while the screen came up, so recordServiceCommands counts
 * only what was sent by the tap and the teardown. Both helpers use up the intents they read, so a
 * later call sees only newer starts.
 */
package com.milelia.screenrecorder.home.record.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import com.milelia.screenrecorder.home.record.start.RecordActivity;
import com.milelia.screenrecorder.home.service.RecordService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import unnamed.RecorderSettings;

/**
 * Job 7: the recording prompts show and, confirmed, hand on what they name: the tips and the warning
 * send their two commands to RecordService as they close; the audio-error prompt retries the recording
 * (through RecordActivity) and, closed, has RecordService carry on; the second tips screen starts the
 * held-back recording. The commands' actions are hidden (""): the test checks that RecordService gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void overlayAllowed() {
        // Makes Settings.canDrawOverlays report true for every test, so a screen that checks the
        // overlay permission takes its allowed path.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void recordTipsSendTheirCommandsOnConfirm() {
        // The controller is kept so the screen can be paused, stopped and destroyed after the tap,
        // because the commands are counted only once it has closed.
        ActivityController<RecordTipsActivity> controller = Robolectric.buildActivity(RecordTipsActivity.class).setup();
        RecordTipsActivity activity = controller.get();
        assertEquals(activity.getString(R.string.record_tips_default),
                ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        // Without this drain, services started while the app and the screen came up would be
        // counted among the two commands checked below.
        drainServices();
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        // Counting only after destroy includes both the commands sent on the tap and any sent
        // while the screen closes.
        controller.pause().stop().destroy();
        // Exactly two intents addressed to RecordService; starts of other services are dropped by
        // the helper and not counted.
        assertEquals(2, recordServiceCommands().size());
    }

    @Test
    public void recordTipsStartedWithATipShowIt() {
        // With this extra set, the screen shows the extra tip message in place of the default one
        // checked in the test above.
        Intent intent = new Intent(app, RecordTipsActivity.class).putExtra("", "floating");   // the key is hidden
        RecordTipsActivity activity = Robolectric.buildActivity(RecordTipsActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.record_tips_extra),
                ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void warningSendsItsCommandsOnConfirm() {
        ActivityController<WarningActivity> controller = Robolectric.buildActivity(WarningActivity.class).setup();
        // Draining here leaves only the commands that follow the tap, as in the tips test.
        drainServices();
        controller.get().findViewById(R.id.btn_ok).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(2, recordServiceCommands().size());
    }

    @Test
    public void audioErrorRetriesTheRecordingAndLetsTheServiceGoOn() {
        ActivityController<AudioErrorActivity> controller = Robolectric.buildActivity(AudioErrorActivity.class).setup();
        AudioErrorActivity activity = controller.get();
        drainServices();
        activity.findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
        // The confirm turns on keep-alive in the RecorderSettings singleton, which is shared
        // across the app.
        assertTrue(RecorderSettings.getInstance().isKeepAlive());
        assertStarted(activity, RecordActivity.class);
        controller.pause().stop().destroy();
        // Right after destroy, no RecordService command has been sent yet. It arrives only after
        // ScreenHelp.idleFor(500) moves time on, so the order of these two checks matters.
        assertTrue(recordServiceCommands().isEmpty());
        ScreenHelp.idleFor(500);
        assertFalse("closed, it has RecordService carry on", recordServiceCommands().isEmpty());
    }

    @Test
    public void secondTipsStartTheHeldBackRecording() {
        RecordTipsActivity2 activity = Robolectric.buildActivity(RecordTipsActivity2.class).setup().get();
        activity.findViewById(R.id.tips_confirm).performClick();
        // The recording is started by posted work, so idling has to come before the finishing and
        // started-activity checks.
        ScreenHelp.idle();
        assertTrue(activity.isFinishing());
        assertStarted(activity, RecordActivity.class);
    }

    @Test
    public void secondTipsLeftWithBackStartTheRecordingOnce() {
        ActivityController<RecordTipsActivity2> controller = Robolectric.buildActivity(RecordTipsActivity2.class).setup();
        // Back and the teardown that follows must together start RecordActivity exactly once:
        // assertStarted takes the one start off the queue, and the null check then proves no
        // second start was queued.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertStarted(controller.get(), RecordActivity.class);
        assertNull("started once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void secondAudioErrorClosesOnDismiss() {
        AudioErrorActivity2 activity = Robolectric.buildActivity(AudioErrorActivity2.class).setup().get();
        // This variant has no confirm view at all, so dismiss is the only way out checked here.
        assertNull(activity.findViewById(R.id.tv_confirm));
        activity.findViewById(R.id.dismiss).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the application-wide start queue and takes its next entry, so the expected screen must
     * be the first activity started since the queue was last read.
     */
    private void assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private void drainServices() {
        // The loop body is empty because each getNextStartedService call removes one intent; the
        // loop stops once the queue returns null.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started while the app and the screen came up
        }
    }

    private List<Intent> recordServiceCommands() {
        List<Intent> commands = new ArrayList<>();
        // Empties the whole queue of started services, keeping only RecordService intents in start
        // order. Because the queue is left empty, a second call returns only starts made after the
        // first.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (RecordService.class.getName().equals(started.getComponent().getClassName())) {
                commands.add(started);
            }
        }
        return commands;
    }
}
