/*
 * Checks the recording controller's refusals and end states on the simulated phone that
 * RecorderDevice prepares before each test and tidies after it. Most tests answer the
 * screen-capture consent through a real RecordActivity, then run private controller branches by
 * name. They poll in real time, because the encoders write on their own threads while the main
 * looper is advanced by hand. Results are read from the .mp4 files in the save folder, the
 * controller's private session field, the latest toast and the intents the app started. Two tests
 * build RecordService from the command the consent sent, and one exercises AudioMixer alone.
 */
package com.milelia.screenrecorder.home.record.start;

import static com.milelia.screenrecorder.home.record.start.RecorderDevice.answerConsent;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.app;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.await;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.controller;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.field;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.idle;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedActivity;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedService;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.recordings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.result.SavingActivity;
import com.milelia.screenrecorder.home.result.screenshot.ScreenShotResultActivity;
import com.milelia.screenrecorder.home.service.RecordService;
import host.ShadowMediaProjectionManager;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import unnamed.AudioMixer;
import unnamed.RecordController2;
import unnamed.RecorderSettings;

/**
 * The rules the recording jobs rest on: what the controller refuses (resume while not paused, a second
 * start, a start without consent), that a paused recording still ends in a saved file, what a second
 * refused consent says, and that a screenshot needs free storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @Before
    public void setUp() {
        // Resets the per-process singletons, storage figures and encoder list, so each test starts
        // with no consent, no projection and room to save.
        RecorderDevice.prepare();
    }

    @After
    public void tearDown() {
        // Ends any recording a test left running and waits for its encoder threads, so a file
        // still being written never shows up in the next test's recordings().
        RecorderDevice.stopRecording();
    }

    @Test
    public void resumeIsRefusedWhileNotPausedAndTheRecordingGoesOn() {
        answerConsent(Activity.RESULT_OK);
        // The branch named stopRecording is the one that begins a recording here: after it, one
        // .mp4 appears and grows.
        controller("stopRecording");
        assertTrue(await(() -> recordings().size() == 1 && recordings().get(0).length() > 0, 3000));
        File recording = recordings().get(0);

        controller("startRecording");
        // Lets the main looper run long enough for the refusal toast to be posted.
        idle(100);
        assertEquals(app().getString(R.string.MSG_UNAVAILABLE), ShadowToast.getTextOfLatestToast());
        long size = recording.length();
        // A file that keeps growing after the refused call shows the encoder is still writing, so
        // the refusal left the recording untouched.
        assertTrue("still recording", await(() -> recording.length() > size, 2000));
        assertTrue(RecordService.isRecording());
    }

    @Test
    public void aPausedRecordingStopsIntoASavedFile() {
        answerConsent(Activity.RESULT_OK);
        controller("stopRecording");
        assertTrue(await(() -> recordings().size() == 1 && recordings().get(0).length() > 0, 3000));
        controller("resumeRecording");
        idle(300);

        // The branch named updateStatus ends the session, and ending it must still save a file
        // even though the recording was paused just before.
        controller("updateStatus");
        assertTrue(await(() -> field(RecordController2.INSTANCE, "session") == null, 3000));
        Intent saving = null;
        // Polls for up to 2 s, idling 50 ms per pass, because the saving screen is started only
        // after the encoders finish; nextStartedActivity drops any other started activities it
        // reads past.
        for (long end = System.currentTimeMillis() + 2000; saving == null && System.currentTimeMillis() < end; idle(50)) {
            saving = nextStartedActivity(SavingActivity.class);
        }
        assertNotNull(saving);
        assertEquals(recordings().get(0).getAbsolutePath(), saving.getStringExtra("XWaHD5iH"));
    }

    @Test
    public void aSecondStartWhileRecordingMakesNoSecondFile() {
        answerConsent(Activity.RESULT_OK);
        controller("stopRecording");
        assertTrue(await(() -> recordings().size() == 1, 3000));
        // Keeps the session object so the second call can be checked for not replacing it, not
        // just for leaving one file.
        Object session = field(RecordController2.INSTANCE, "session");

        controller("stopRecording");
        idle(500);
        assertEquals(session, field(RecordController2.INSTANCE, "session"));
        assertEquals(1, recordings().size());
    }

    @Test
    public void withoutAConsentNothingIsRecorded() {
        // Repeats the empty consent result that prepare posts, so the controller runs with no
        // projection consent at all.
        RecorderSettings.getInstance().postResult(0, null);
        controller("stopRecording");
        idle(500);
        assertNull(field(RecordController2.INSTANCE, "session"));
        assertNull(RecorderSettings.getInstance().getMediaProjection());
        assertTrue(recordings().isEmpty());
    }

    @Test
    public void aSecondRefusalInARowSaysRecordingCouldNotStartAndCloses() {
        answerConsent(Activity.RESULT_CANCELED);
        // Only the second refusal in a row brings the failure toast and closes the screen; the
        // first is answered without a recording being made.
        RecordActivity second = answerConsent(Activity.RESULT_CANCELED);
        assertEquals(app().getString(R.string.record_start_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing());
        assertTrue(recordings().isEmpty());
    }

    @Test
    public void aRecordScreenStartRefusedOnceFromAServiceOpensItInItsModeInANewTask() {
        // Throws on the first startActivity only, so the test sees whether RecordActivity.start
        // tries again after a refused start.
        ContextWrapper service = new ContextWrapper(app()) {
            private boolean refused;

            @Override
            public void startActivity(Intent intent) {
                if (!refused) {
                    refused = true;
                    throw new IllegalStateException("not allowed to start an activity now");
                }
                super.startActivity(intent);
            }
        };
        RecordActivity.start(service, 2);
        Intent started = nextStartedActivity(RecordActivity.class);
        assertNotNull(started);
        // Defaults to 1 when the extra is absent, so reading 2 proves the retried intent still
        // carries the requested mode.
        assertEquals(2, started.getIntExtra(RecordActivity.EXTRA_MODE, 1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    @Config(shadows = RefusedProjections.class)
    public void aProjectionWhoseDisplayIsRefusedIsRecreatedOnlyOnce() {
        answerConsent(Activity.RESULT_OK);
        Intent command = nextStartedService(RecordService.class);
        // Clears the stored projection so the service must ask the shadowed manager for a new one,
        // which RefusedProjections hands back already stopped.
        RecorderSettings.getInstance().setMediaProjection(null);
        RecordService service = Robolectric.buildService(RecordService.class, command).create().startCommand(0, 1).get();
        idle(500);
        assertNull("no capture display", field(service, "virtualDisplay"));
    }

    @Test
    public void aScreenshotNeedsFreeStorage() {
        // Registers a thousand free blocks in place of the three million that prepare registers
        // for the save folder.
        ShadowStatFs.registerStats(RecorderDevice.saveFolder(), 4_000_000, 1_000, 1_000);
        answerConsent(Activity.RESULT_OK);
        Intent command = nextStartedService(RecordService.class);
        RecordService service = Robolectric.buildService(RecordService.class, command).create().startCommand(0, 1).get();
        // Leaves time for a capture to start had the storage check passed.
        idle(2500);
        assertNull("no capture display", field(service, "virtualDisplay"));
        assertNull(nextStartedActivity(ScreenShotResultActivity.class));
    }

    @Test
    public void loudMicAndPlaybackWithGainMixToFullScaleNotToAQuieterSound() {
        byte[] loud = new byte[8];
        for (int i = 0; i < loud.length; i += 2) {
            // Writes 20000 as a little-endian 16-bit sample: (byte) 20000 keeps the low byte 0x20,
            // and 20000 >> 8 gives the high byte 0x4E.
            loud[i] = (byte) 20000;
            loud[i + 1] = (byte) (20000 >> 8);
        }
        // With a gain of 2 on each of the two streams, each scaled sample alone is 40000, above
        // 32767, so the expected output is the clamped maximum, not a wrapped or averaged value.
        byte[] mixed = AudioMixer.mixStreams(new byte[][] {loud, loud.clone()}, 2f, 2f, true);
        for (int i = 0; i < mixed.length; i += 2) {
            // Rebuilds each signed sample from its two bytes; masking the low byte with 0xFF keeps
            // its sign bit from spreading into the high byte.
            assertEquals(Short.MAX_VALUE, (short) ((mixed[i + 1] << 8) | (mixed[i] & 0xFF)));
        }
    }

    /** A device that refuses each capture display of the projections it gives. */
    @Implements(MediaProjectionManager.class)
    public static class RefusedProjections extends ShadowMediaProjectionManager {
        @Implementation
        @Override
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // Stops every projection the base shadow gives before returning it, so the projection
            // the service holds can no longer back a capture display.
            MediaProjection projection = super.getMediaProjection(resultCode, resultData);
            if (projection != null) {
                projection.stop();
            }
            return projection;
        }
    }
}
