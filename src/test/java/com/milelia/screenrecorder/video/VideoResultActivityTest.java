/*
 * Robolectric tests of the export screen: each test builds an ExportConfig with ExportTesting from
 * generated mp4 clips, stores it with AppPreferences.setProfile, starts VideoResultActivity, and
 * polls with ExportTesting.waitFor until the screen reports isSaved or is finishing.
 * ExportTesting.setUp and tearDown run around every test. Two tests hold the lock from
 * ExportTesting.muxerLock() while they start the screen and check or cancel it in its early state,
 * and release it in a finally block before waiting on the export.
 */
package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestMedia;
import unnamed.AppPreferences;
import unnamed.ExportConfig;
import unnamed.StoragePaths;
import unnamed.ViewIds;

/**
 * Export: the result screen, given the editor's export profile, runs VideoProcessService (RecordingService,
 * MuxTask, the muxer) and ends on the written file; a cancel leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoResultActivityTest {

    private Application app;
    private File media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = new File(app.getCacheDir(), "media");
        ExportTesting.setUp();
    }

    @After
    public void tearDown() throws Exception {
        ExportTesting.tearDown();
    }

    @Test
    public void exportsOneClipToTheOutputFolderAndSharesIt() throws Exception {
        File clip = TestMedia.mp4(media, "one.mp4", 3000, 1280, 720, true);
        ExportConfig profile = ExportTesting.profile(app, clip);
        AppPreferences.setProfile(app, profile);
        // The frame report is registered for the output path before the screen starts, so it is in
        // place when the export begins.
        ExportTesting.reportFrames(profile.outputPath);

        VideoResultActivity activity;
        ReentrantLock muxer = ExportTesting.muxerLock();
        muxer.lock();
        try {
            activity = Robolectric.buildActivity(VideoResultActivity.class).setup().get();
            ExportTesting.idle();
            // While the muxer lock is held, the screen must still show the preparing text with the
            // I4 view visible.
            assertEquals(app.getString(unnamed.StringIds2.preparing), text(activity, ViewIds.u4));
            assertEquals(View.VISIBLE, activity.findViewById(ViewIds.I4).getVisibility());
        } finally {
            muxer.unlock();
        }
        VideoResultActivity screen = activity;
        // Waits until the save is flagged and the thumbnail has appeared, because the checks below
        // need the finished screen.
        ExportTesting.waitFor(() -> screen.isSaved && thumbnailShown(screen));

        File out = new File(profile.outputPath);
        assertEquals(StoragePaths.getVideoDir(), out.getParent());
        // With one clip, the written file equals the input byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(out.toPath()));
        assertEquals(View.GONE, activity.findViewById(ViewIds.I4).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.v4).getVisibility());

        // Earlier started intents are cleared, so the next intent read is the one the share tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(ViewIds.m5).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must name the written file: its last path segment equals the output
        // file's name.
        assertEquals(out.getName(), stream.getLastPathSegment());
    }

    @Test
    public void exportsTwoClipsIntoOneFile() throws Exception {
        File first = TestMedia.mp4(media, "first.mp4", 3000, 1280, 720, true);
        File second = TestMedia.mp4(media, "second.mp4", 2000, 1280, 720, false);
        ExportConfig profile = ExportTesting.profile(app, first, second);
        AppPreferences.setProfile(app, profile);

        VideoResultActivity activity = ExportTesting.startConnected(VideoResultActivity.class);
        ExportTesting.waitFor(() -> activity.isSaved);

        File out = new File(profile.outputPath);
        // Two clips give one output whose length is the sum of both inputs' lengths.
        assertEquals(first.length() + second.length(), out.length());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.resultShare).getVisibility());
    }

    @Test
    public void cancelStopsTheExportAndLeavesNoFile() throws Exception {
        File clip = TestMedia.mp4(media, "cancel.mp4", 3000, 1280, 720, true);
        ExportConfig profile = ExportTesting.profile(app, clip);
        AppPreferences.setProfile(app, profile);

        VideoResultActivity activity;
        ReentrantLock muxer = ExportTesting.muxerLock();
        muxer.lock();
        try {
            activity = Robolectric.buildActivity(VideoResultActivity.class).setup().get();
            ExportTesting.idle();
            // Back, then the dialog's confirm button, cancels the export; both happen while the
            // muxer lock is still held.
            activity.onBackPressed();
            ExportTesting.idle();
            ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_confirm).performClick();
            ExportTesting.idle();
        } finally {
            muxer.unlock();
        }
        VideoResultActivity screen = activity;
        // Passes only once the screen is finishing and no output file is left at the profile's
        // path.
        ExportTesting.waitFor(() -> screen.isFinishing() && !new File(profile.outputPath).exists());
        assertFalse(activity.isSaved);
    }

    private static boolean thumbnailShown(VideoResultActivity activity) {
        ImageView thumbnail = activity.findViewById(ViewIds.resultThumbnail);
        // The thumbnail counts as shown only when its drawable is set and the a4 view is gone.
        return thumbnail.getDrawable() != null && activity.findViewById(ViewIds.a4).getVisibility() == View.GONE;
    }

    private static String text(VideoResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
