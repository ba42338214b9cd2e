package com.milelia.screenrecorder.home.result.denoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milelia.screenrecorder.home.detail.FullPlayActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestMedia;
import unnamed.ConfirmDialog;
import unnamed.DecoderError;
import unnamed.MP4NoiseSuppression;
import unnamed.R;
import unnamed.ResourceIds4;
import unnamed.ViewIds2;
import testsupport.TestBilling;

/** The rules the denoise job rests on: the purchase check, the free-space check, a missing audio track, a cancel. */
@RunWith(RobolectricTestRunner.class)
public class DenoiseRulesTest {

    private Application app;
    private File media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = new File(app.getCacheDir(), "media");
    }

    @After
    public void tearDown() throws Exception {
        TestBilling.setPaid(false);
    }

    /** Unpaid: the player's denoise asks (the purchase prompt) and starts neither the service nor the result screen. */
    @Test
    public void unpaidDenoiseIsRefused() throws Exception {
        DenoiseTesting.device(1L << 30);
        File recording = DenoiseTesting.recording(media, "rec.mp4");
        Intent play = new Intent(app, FullPlayActivity.class).putExtra("", recording.getAbsolutePath());
        FullPlayActivity player = Robolectric.buildActivity(FullPlayActivity.class, play).setup().get();
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();

        player.findViewById(R.id.full_play_noise).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(player.isFinishing());
    }

    /** Less than 70 MB would be left beside a copy of the file: refused with its own message, no file left. */
    @Test
    public void tooLittleFreeSpaceIsRefusedWithItsMessage() throws Exception {
        DenoiseTesting.device(60L << 20);
        File recording = DenoiseTesting.recording(media, "big.mp4");
        NoiseSuppressionResultActivity screen = screen(recording);

        DenoiseTesting.startService(recording.getAbsolutePath());
        DenoiseTesting.waitFor(() -> status(screen).equals(app.getString(ResourceIds4.fileTooLarge)));

        assertEquals(DecoderError.FILE_SIZE_TOO_LARGE, MP4NoiseSuppression.Companion.getInstance().getState());
        DenoiseTesting.waitFor(() -> outputRemoved());
        assertEquals(View.GONE, screen.findViewById(ViewIds2.successView).getVisibility());
    }

    /** The listener handed to the start also hears of a run refused before it starts. */
    @Test
    public void listenerGivenAtTheStartHearsTheRefusal() throws Exception {
        DenoiseTesting.device(60L << 20);
        File recording = DenoiseTesting.recording(media, "big.mp4");
        DecoderError[] heard = new DecoderError[1];
        MP4NoiseSuppression.Companion.getInstance().start4(recording.getAbsolutePath(), new MP4NoiseSuppression.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onFinished(DecoderError result) {
                heard[0] = result;
            }
        });
        DenoiseTesting.waitFor(() -> heard[0] == DecoderError.FILE_SIZE_TOO_LARGE);
    }

    /** A recording without audio has nothing to denoise: the run fails, the screen says so, no file is left. */
    @Test
    public void recordingWithoutAudioFails() throws Exception {
        DenoiseTesting.device(1L << 30);
        File silent = TestMedia.mp4(media, "silent.mp4", 2000, 640, 360, false);
        NoiseSuppressionResultActivity screen = screen(silent);

        DenoiseTesting.startService(silent.getAbsolutePath());
        DenoiseTesting.waitFor(() -> status(screen).equals(app.getString(ResourceIds4.processingFailed)));

        assertEquals(DecoderError.AUDIO_TRACK_LOST, MP4NoiseSuppression.Companion.getInstance().getState());
        DenoiseTesting.waitFor(() -> outputRemoved());
        assertEquals(View.GONE, screen.findViewById(ViewIds2.doneButton).getVisibility());
    }

    /** Back while the run goes on, confirmed: the run stops, its file is removed and the screen closes. */
    @Test
    public void confirmedCancelStopsTheRunAndRemovesTheFile() throws Exception {
        // the decoder held, as while a long recording is read: the cancel comes mid-run
        CountDownLatch decoderGate = new CountDownLatch(1);
        DenoiseTesting.device(1L << 30, decoderGate);
        File recording = DenoiseTesting.recording(media, "rec.mp4");
        NoiseSuppressionResultActivity screen = screen(recording);
        DenoiseTesting.startService(recording.getAbsolutePath());
        String output = MP4NoiseSuppression.Companion.getInstance().getOutputPath();
        assertTrue(MP4NoiseSuppression.Companion.getInstance().isProcessing());

        screen.findViewById(ViewIds2.backButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds2.dialogConfirm).performClick();
        assertEquals(app.getString(ResourceIds4.canceling), status(screen));
        decoderGate.countDown();

        DenoiseTesting.waitFor(() -> MP4NoiseSuppression.Companion.getInstance().getState() == DecoderError.CANCEL_PROCESS);
        // the screen closes 2 s after the file is removed
        DenoiseTesting.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return screen.isFinishing() && !new File(output).exists();
        });
        assertEquals(View.GONE, screen.findViewById(ViewIds2.successView).getVisibility());
    }

    private NoiseSuppressionResultActivity screen(File recording) {
        Intent intent = new Intent(app, NoiseSuppressionResultActivity.class).putExtra("", recording.getAbsolutePath());
        return Robolectric.buildActivity(NoiseSuppressionResultActivity.class, intent).setup().get();
    }

    private static String status(NoiseSuppressionResultActivity screen) {
        return ((TextView) screen.findViewById(ViewIds2.statusText)).getText().toString();
    }

    /** The run's output file (made in the video folder before the checks) is gone. */
    private static boolean outputRemoved() {
        String output = MP4NoiseSuppression.Companion.getInstance().getOutputPath();
        return !output.isEmpty() && !new File(output).exists();
    }
}
