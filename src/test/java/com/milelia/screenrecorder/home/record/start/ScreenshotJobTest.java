/*
 * Drives the screenshot job end to end, from the consent answer through RecordService's capture to
 * the result screen, and then the result screen's buttons and touch handling. The first test
 * starts the service from the command the consent sent. It polls the overlay windows and started
 * activities until the result screen opens, and then checks that the flashed bitmap, the cached
 * bitmap and the displayed bitmap are one object. The file on disk is checked separately, since it
 * may be written after the result screen is started. The other tests open the result screen
 * directly on a picture made by TestMedia.
 */
package com.milelia.screenrecorder.home.record.start;

import static com.milelia.screenrecorder.home.record.start.RecorderDevice.answerConsent;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.app;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.idle;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedActivity;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedService;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.result.screenshot.ScreenShotResultActivity;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.common.beans.ShareContent;
import com.milelia.screenrecorder.home.share.ShareActivity;
import com.milelia.screenrecorder.ps.ImageEditActivity;
import unnamed.ShareHelper2;
import java.io.File;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.TestMedia;
import unnamed.DisplayUtils;
import unnamed.RecordingState;

/**
 * Job 2: a screenshot. The consent answered OK sends RecordService its (hidden) action, whose first
 * branch is the capture: an ImageReader on a virtual display of the projection, the saving task, the
 * flash with the picture, then the result screen; on the result screen, edit opens the image editor and
 * share hands the picture to the share route.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotJobTest {

    @Before
    public void setUp() {
        // Gives each test an overlay permission, free storage and a registered video encoder.
        RecorderDevice.prepare();
    }

    @Test
    public void screenshotCapturesTheScreenFlashesItAndOpensItsResultScreen() {
        answerConsent(Activity.RESULT_OK);
        // The command the OK consent sent to the service; starting it is what begins the capture.
        Intent command = nextStartedService(RecordService.class);
        assertNotNull(command);
        Robolectric.buildService(RecordService.class, command).create().startCommand(0, 1);

        Bitmap flashed = null;
        Intent result = null;
        // Polls for up to 5 s, keeping the last overlay image that holds a bitmap; the loop ends
        // once the result screen has been started.
        for (long end = System.currentTimeMillis() + 5000; result == null && System.currentTimeMillis() < end; idle(50)) {
            for (View window : windows()) {
                if (window instanceof ImageView && ((ImageView) window).getDrawable() instanceof BitmapDrawable) {
                    flashed = ((BitmapDrawable) ((ImageView) window).getDrawable()).getBitmap();
                }
            }
            result = nextStartedActivity(ScreenShotResultActivity.class);
        }
        assertNotNull("the flash shows the picture", flashed);
        assertNotNull("the result screen opens", result);

        Point screen = DisplayUtils.getScreenSize(app());
        assertEquals(screen.x, flashed.getWidth());
        assertEquals(screen.y, flashed.getHeight());
        // An opaque centre pixel that equals the bottom-left pixel shows a uniform picture of the
        // whole mirrored screen rather than a blank or partial buffer.
        int centre = flashed.getPixel(screen.x / 2, screen.y / 2);
        assertEquals("an opaque picture of the mirrored screen", 0xFF, Color.alpha(centre));
        assertEquals(centre, flashed.getPixel(0, screen.y - 1));

        String path = result.getStringExtra("");
        // Same object, not a decoded copy: the result screen gets the bitmap cached under the file
        // path.
        assertSame("the result screen gets the captured picture", flashed, RecordingState.getInstance().getBitmap(path));
        File written = new File(path);
        // The file may still be empty when the result screen opens, so this waits up to 5 s for
        // bytes to appear.
        for (long end = System.currentTimeMillis() + 5000; written.length() == 0 && System.currentTimeMillis() < end; idle(50)) {
        }
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(written)) {
            assertEquals(2, in.read(head));
        } catch (java.io.IOException e) {
            throw new AssertionError("the picture is written: " + e);
        }
        // JPEG files start with the start-of-image marker FF D8.
        assertEquals("written as a JPEG", 0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
        ScreenShotResultActivity screenActivity = Robolectric.buildActivity(ScreenShotResultActivity.class, result).setup().get();
        ImageView shown = screenActivity.findViewById(R.id.ivScreenshot);
        assertSame(flashed, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void editOpensTheImageEditorOnThePictureAndShareBuildsTheShareIntent() throws Exception {
        File picture = TestMedia.picture(new File(app().getFilesDir(), "shots"), "shot.jpg", 320, 470, Color.RED);
        Intent open = new Intent(app(), ScreenShotResultActivity.class).putExtra("", picture.getAbsolutePath());
        ScreenShotResultActivity screen = Robolectric.buildActivity(ScreenShotResultActivity.class, open).setup().get();

        // The click on btnShare is the one that starts the image editor here, with the picture's
        // path first in its list extra.
        screen.findViewById(R.id.btnShare).performClick();
        Intent editor = nextStartedActivity(ImageEditActivity.class);
        assertNotNull("edit opens the image editor", editor);
        ArrayList<String> paths = editor.getStringArrayListExtra("");
        assertEquals(picture.getAbsolutePath(), paths.get(0));

        // The click on btnOpen is the one that finishes the preview screen.
        screen.findViewById(R.id.btnOpen).performClick();
        assertTrue("share closes the preview", screen.isFinishing());

        // share goes through a hidden route; the share screen, started as that route would start it
        // with the picture's share content, builds the share intent
        ShareContent content = new ShareContent("");
        content.setTitle(picture.getAbsolutePath());
        content.setUrl(app().getString(R.string.defaultShareText, app().getString(R.string.shareTextArg)));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app(), ShareActivity.class).putExtra(ShareHelper2.CONTENT_KEY, content)).setup().get();
        idle(300);
        // Reads the private intent the share screen builds, since it is not started in this test.
        Intent send = (Intent) RecorderDevice.field(share, "shareIntent");
        assertNotNull("the share intent is built", send);
        assertEquals(content.getUrl(), send.getStringExtra(""));
    }

    @Test
    public void holdingThePreviewAndLettingGoKeepsItOpen() throws Exception {
        File picture = TestMedia.picture(new File(app().getFilesDir(), "shots"), "held.jpg", 320, 470, Color.RED);
        Intent open = new Intent(app(), ScreenShotResultActivity.class).putExtra("", picture.getAbsolutePath());
        ScreenShotResultActivity screen = Robolectric.buildActivity(ScreenShotResultActivity.class, open).setup().get();
        View preview = screen.findViewById(R.id.ivScreenshot);

        // Down and up at the same point 300 ms apart count as a hold, so the screen must not treat
        // them as a tap that closes the preview.
        screen.onTouch(preview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(300);
        screen.onTouch(preview, MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 100, 100, 0));
        assertFalse("a hold is not a tap: the preview stays", screen.isFinishing());
    }
}
