/*
 * Each test makes a two-second 640x360 clip, stores a profile for it, and opens the GIF result
 * screen with the target .gif path. It then waits until the activity's converted flag is set. The
 * first test reads the written file's header and compares its width with the preview's drawable.
 * The second pauses and resumes the screen and checks that the preview still holds the same
 * drawable object.
 */
package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestMedia;
import unnamed.AppPreferences;
import unnamed.ExportConfig;
import unnamed.MediaFileUtils;
import unnamed.ViewIds;

/** GIF: the GIF result screen converts the profile's clip into the .gif it was given and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoToGifResultActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Paired with ExportTesting.tearDown after each test, so whatever that helper sets up does
        // not carry over to the next test.
        ExportTesting.setUp();
    }

    @After
    public void tearDown() {
        ExportTesting.tearDown();
    }

    @Test
    public void writesAGifOfTheClipAndShowsIt() throws Exception {
        // A 2000 ms, 640x360 clip without audio; TestMedia registers its frames at 0, 500, 1000,
        // 1500 and 2000 ms.
        File clip = TestMedia.mp4(new File(app.getCacheDir(), "media"), "clip.mp4", 2000, 640, 360, false);
        // the editor names the GIF before it stores the profile (the hidden preference keys are one key)
        File gif = new File(MediaFileUtils.getGifDirectory(app), "clip.gif");
        ExportConfig profile = ExportTesting.profile(app, clip);
        // Stored before the activity is built, because setup() runs creation through resume in one
        // call.
        AppPreferences.setProfile(app, profile);

        Intent intent = new Intent(app, VideoToGifResultActivity.class).putExtra("", gif.getAbsolutePath());
        VideoToGifResultActivity activity = Robolectric.buildActivity(VideoToGifResultActivity.class, intent).setup().get();
        // Conversion finishes asynchronously, so the file is read only after converted turns true.
        ExportTesting.waitFor(() -> activity.converted);
        ExportScreens.save(activity, "gif-done");

        byte[] head = new byte[10];
        try (FileInputStream in = new FileInputStream(gif)) {
            // A file shorter than ten bytes (six signature bytes plus width and height) fails here
            // rather than in the parsing below.
            assertEquals(10, in.read(head));
        }
        assertEquals("GIF89a", new String(head, 0, 6, StandardCharsets.US_ASCII));
        // The GIF's logical width is little-endian in bytes 6 and 7; for example, bytes 0x80 and
        // 0x02 give 128 | (2 << 8) = 640.
        int gifWidth = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        ImageView preview = activity.findViewById(ViewIds.iv_preview);
        // shown (the rounded view may keep it as a picture of the GIF's frame)
        assertNotNull(preview.getDrawable());
        // The preview must report the GIF's own width as its intrinsic width.
        assertEquals(gifWidth, preview.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, activity.findViewById(ViewIds.I4).getVisibility());
    }

    @Test
    public void comingBackToTheDoneScreenDoesNotShowTheResultAgain() throws Exception {
        File clip = TestMedia.mp4(new File(app.getCacheDir(), "media"), "back.mp4", 2000, 640, 360, false);
        File gif = new File(MediaFileUtils.getGifDirectory(app), "back.gif");
        AppPreferences.setProfile(app, ExportTesting.profile(app, clip));

        Intent intent = new Intent(app, VideoToGifResultActivity.class).putExtra("", gif.getAbsolutePath());
        ActivityController<VideoToGifResultActivity> controller = Robolectric.buildActivity(VideoToGifResultActivity.class, intent).setup();
        VideoToGifResultActivity activity = controller.get();
        ExportTesting.waitFor(() -> activity.converted);
        Drawable shown = ((ImageView) activity.findViewById(ViewIds.iv_preview)).getDrawable();

        // Pausing and then resuming replays onPause and onResume on the same instance, as when the
        // user comes back to the screen.
        controller.pause().resume();
        // The check needs the same instance, not just an equal one: a resume that reloaded the
        // result would set a new drawable.
        assertSame(shown, ((ImageView) activity.findViewById(ViewIds.iv_preview)).getDrawable());
    }
}
