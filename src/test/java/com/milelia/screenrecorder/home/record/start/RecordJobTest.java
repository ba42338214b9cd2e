/*
 * Robolectric tests of a whole recording against the RecorderDevice fixture. answerConsent answers
 * the capture request, controller runs the RecordController2 branch that a user action would pick,
 * and recordings lists the recorded files. Each test polls with await and idle until frames reach
 * a single file, then stops the recording and waits for RecordController2's session field to
 * become null, which the tests treat as the end of the recording. From there the tests read the
 * MP4's metadata and follow SavingActivity on to VideoRecordResultActivity. Others check that a
 * pause adds no bytes, that frames held back behind the session's lock still reach the file, and
 * that a refused consent shows a dialog whose retry asks again.
 */
package com.milelia.screenrecorder.home.record.start;

import static com.milelia.screenrecorder.home.record.start.RecorderDevice.answerConsent;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.await;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.controller;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.field;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.idle;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedActivity;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.recordings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.result.SavingActivity;
import com.milelia.screenrecorder.home.result.video.VideoRecordResultActivity;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import unnamed.ChoiceDialogFragment;
import unnamed.RecordController2;
import unnamed.RecorderSettings;

/**
 * Job 1: the user starts a recording (record screen, consent answered OK) and stops it; the MP4 lands in
 * the save folder and the saving screen opens the result screen on it. The record, pause, resume and
 * stop actions are hidden strings, so RecordService can't tell them apart: each test runs the
 * controller branch the action would select (start: stopRecording, stop: updateStatus, pause:
 * resumeRecording, resume: startRecording; the names are the first commit's).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    @Before
    public void setUp() {
        RecorderDevice.prepare();
    }

    @After
    public void tearDown() {
        // Stops any recording left running, so the next test's prepare starts without one.
        RecorderDevice.stopRecording();
    }

    @Test
    public void recordingWritesAnMp4AndTheSavingScreenOpensItsResult() {
        answerConsent(Activity.RESULT_OK);
        controller("stopRecording");
        // Waits up to 3000 ms for exactly one file with bytes in it, which shows that the
        // encoder's output is reaching storage.
        assertTrue("frames reach the file", await(() -> recordings().size() == 1 && recordings().get(0).length() > 0, 3000));
        File recording = recordings().get(0);
        // The recording runs another 500 ms before the stop, so the file gets a measurable
        // duration.
        idle(500);
        controller("updateStatus");

        // The tests treat a null session as a finished recording; the saving screen is looked for
        // only after this.
        assertTrue(await(() -> field(RecordController2.INSTANCE, "session") == null, 3000));
        Intent saving = null;
        // Polls for up to 3 seconds of wall-clock time, idling 50 ms between tries so that queued
        // work gets the chance to start the saving screen.
        for (long end = System.currentTimeMillis() + 3000; saving == null && System.currentTimeMillis() < end; idle(50)) {
            saving = nextStartedActivity(SavingActivity.class);
        }
        assertNotNull("the saving screen opens", saving);
        // The saving screen is handed the recording's absolute path under this extra key.
        assertEquals(recording.getAbsolutePath(), saving.getStringExtra("XWaHD5iH"));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(recording.getAbsolutePath());
        assertEquals("the recording is an MP4 with a picture", "yes",
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        assertTrue("and its length", Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) > 0);
        // Still exactly one file, so stopping the recording did not write a second one.
        assertEquals(1, recordings().size());

        Robolectric.buildActivity(SavingActivity.class, saving).setup();
        // Four seconds of main-looper time cover the saving screen's delayed hand-off to the
        // result screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent result = nextStartedActivity(VideoRecordResultActivity.class);
        assertNotNull("the saving screen opens the result screen", result);
        VideoRecordResultActivity screen = Robolectric.buildActivity(VideoRecordResultActivity.class, result).setup().get();
        // The result screen must hold the same path in its filePath field.
        assertEquals(recording.getAbsolutePath(), field(screen, "filePath"));
    }

    @Test
    public void pauseAndResumeKeepOneFileAndThePauseAddsNoFrames() {
        answerConsent(Activity.RESULT_OK);
        controller("stopRecording");
        assertTrue(await(() -> recordings().size() == 1 && recordings().get(0).length() > 0, 3000));
        File recording = recordings().get(0);

        // resumeRecording is the pause branch. The first 400 ms let writes already under way land;
        // after that the size is recorded and must not grow during the following second.
        controller("resumeRecording");
        idle(400);
        long paused = recording.length();
        idle(1000);
        assertEquals("no frames while paused", paused, recording.length());

        // startRecording is the resume branch, and the file has up to 2000 ms to grow past its
        // paused size.
        controller("startRecording");
        assertTrue("frames again after resume", await(() -> recording.length() > paused, 2000));
        controller("updateStatus");
        assertTrue(await(() -> field(RecordController2.INSTANCE, "session") == null, 3000));

        List<File> files = recordings();
        // One file, and the very same one, so resuming kept writing to it rather than opening
        // another.
        assertEquals(1, files.size());
        assertEquals(recording, files.get(0));
    }

    @Test
    public void framesStillQueuedForTheFileWhenTheRecordingStopsReachIt() {
        answerConsent(Activity.RESULT_OK);
        controller("stopRecording");
        assertTrue(await(() -> recordings().size() == 1 && recordings().get(0).length() > 0, 3000));
        Object session = field(RecordController2.INSTANCE, "session");
        // Holding the session's monitor keeps any code that synchronizes on it waiting. The
        // recording runs for about 1000 ms and then stops inside this block, so its frames are
        // still pending when the stop comes.
        synchronized (session) {
            // the file's writes lag (as on slow storage) while the encoder records on and stops
            idle(1000);
            controller("updateStatus");
            idle(300);
        }
        // The lock is released before RecorderDevice.stopRecording, so the held-back writes can go
        // through before the file is read.
        RecorderDevice.stopRecording();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(recordings().get(0).getAbsolutePath());
        String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The 1000 ms recorded while the lock was held must appear in the duration, with 200 ms of
        // slack; a missing or unparsable value fails the check.
        assertTrue("the file runs to the stop: " + length, length != null && Long.parseLong(length) >= 800);
    }

    @Test
    public void refusedConsentRecordsNothingSaysSoAndAsksAgainOnRetry() {
        // The returned record screen is needed here to look through its fragments for the dialog.
        RecordActivity activity = answerConsent(Activity.RESULT_CANCELED);

        ChoiceDialogFragment dialog = null;
        // The last ChoiceDialogFragment in the fragment list is the one kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChoiceDialogFragment) {
                dialog = (ChoiceDialogFragment) fragment;
            }
        }
        assertNotNull("the refusal is told in a dialog", dialog);
        View content = dialog.getView();
        assertTrue(texts(content).contains(activity.getString(R.string.capture_refused_message)));
        // A refusal leaves no projection manager, and even after 500 ms no session has started and
        // no file exists.
        assertNull(RecorderSettings.getInstance().getProjectionManager());
        idle(500);
        assertNull(field(RecordController2.INSTANCE, "session"));
        assertTrue(recordings().isEmpty());

        content.findViewById(R.id.confirmButtonId).performClick();
        idle(100);
        // The retry must start a new activity for a result, which is the consent request asked
        // again.
        assertNotNull("retry asks for the consent again", shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Collects the text of every TextView depth-first, one per line, so that contains can find a
     * message wherever it sits in the dialog's layout.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
