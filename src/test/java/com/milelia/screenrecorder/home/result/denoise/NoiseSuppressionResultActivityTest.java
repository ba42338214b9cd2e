/*
 * Drives one denoise from start to finish: the device gets pass-through AAC codecs and 1 GiB of
 * free storage, the full-screen player opens on a 2 s recording, and a paid click on its denoise
 * control must start the denoise service and the result screen and finish the player. The result
 * screen is built from the captured intent before the service is started by hand on the path that
 * the service intent carried, so the looper polling can watch its views. The test passes once the
 * success view shows, the written MP4 is non-empty in the video directory, and the status and done
 * button read as finished.
 */
package com.milelia.screenrecorder.home.result.denoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milelia.screenrecorder.home.detail.FullPlayActivity;
import com.milelia.screenrecorder.home.service.NoiseProcessService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MP4NoiseSuppression;
import unnamed.MediaFileUtils;
import unnamed.R;
import unnamed.ResourceIds4;
import unnamed.ViewIds2;
import testsupport.TestBilling;

/**
 * Denoise: a paid user's denoise of a recording (from the full-screen player) starts the denoise
 * service and the result screen; the service writes a new MP4 and the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoiseSuppressionResultActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // 1L << 30 is 1,073,741,824 bytes, which device() turns into 262,144 blocks of 4096 for
        // both storage roots; it also clears the denoiser singleton so the output path read later
        // belongs to this run.
        DenoiseTesting.device(1L << 30);
    }

    @After
    public void tearDown() throws Exception {
        // The paid flag is static in TestBilling, so it is reset here or the next test would start
        // paid.
        TestBilling.setPaid(false);
    }

    @Test
    public void denoisesARecordingIntoANewMp4() throws Exception {
        File recording = DenoiseTesting.recording(new File(app.getCacheDir(), "media"), "rec.mp4");
        Intent play = new Intent(app, FullPlayActivity.class).putExtra("", recording.getAbsolutePath());
        FullPlayActivity player = Robolectric.buildActivity(FullPlayActivity.class, play).setup().get();
        // paid once the app's billing client has answered (its stand-in answers unpaid at start)
        TestBilling.setPaid(true);
        // Drops what the player's setup started, so the two reads below see only what the click
        // started.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();

        player.findViewById(R.id.full_play_noise).performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NoiseProcessService.class.getName(), service.getComponent().getClassName());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NoiseSuppressionResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(player.isFinishing());

        NoiseSuppressionResultActivity screen = Robolectric.buildActivity(NoiseSuppressionResultActivity.class, result).setup().get();
        // The path travels under the service intent's "" extra.
        DenoiseTesting.startService(service.getStringExtra(""));
        // waitFor idles the main looper every 20 ms for up to 8 s and fails with "timed out" if
        // the view never shows.
        DenoiseTesting.waitFor(() -> screen.findViewById(ViewIds2.successView).getVisibility() == View.VISIBLE);

        File out = new File(MP4NoiseSuppression.Companion.getInstance().getOutputPath());
        assertTrue(out.length() > 0);
        assertEquals(new File(MediaFileUtils.getVideoDirectory(app)), out.getParentFile());
        assertEquals(app.getString(ResourceIds4.processingDone),
                ((TextView) screen.findViewById(ViewIds2.statusText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds2.doneButton).getVisibility());
    }
}
