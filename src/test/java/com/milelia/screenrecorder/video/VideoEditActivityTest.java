/*
 * Robolectric tests that drive the editor through EditorScreen: each test writes generated mp4
 * clips, opens the screen on them, acts through views or their listeners, lets the main looper
 * settle, and then checks the presenter, the clip list, the shown times or the latest dialog. The
 * save tests register fake free space with ShadowStatFs and poll for the next started activity.
 * They then read the export profile straight from the presenter's private field by reflection. One
 * EditorScreen per test is kept in a field and closed after each test, together with a reset of
 * the timeline's static per-second cell size.
 */
package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.SeekBar;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;
import com.milelia.screenrecorder.video.track.seekbar.TimelineSeekBar;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import testsupport.TestMedia;
import unnamed.BitmapMatrixHelper;
import unnamed.ClipTrackAdapter;
import unnamed.ExportConfig;
import unnamed.FrameState;
import unnamed.GraphicsItemStore;
import unnamed.ImageSticker;
import unnamed.RecordPresenter2;
import unnamed.Size2;
import unnamed.StoragePaths;
import unnamed.TextItem3;
import unnamed.ViewIds;

/** The editor opens on its clips: the timeline and the clip row show them; the preview plays and seeks. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    /**
     * Set by every test that opens the editor; the centre-crop test never opens one, so it stays
     * null there and close() checks for that.
     */
    private EditorScreen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
        // The per-second render size is read and set through static methods, so a pinch in one
        // test would otherwise change the starting scale of every later test.
        CellItemHelper.resetPerSecondRenderSize();
    }

    @Test
    public void opensOnOneAndTwoClipsAndThePreviewPlaysAndSeeks() throws Exception {
        File first = EditorScreen.mp4("first.mp4", 4000);
        File second = EditorScreen.mp4("second.mp4", 3000);

        screen = EditorScreen.open(first);
        // Clip lengths are in microseconds: the 4000 ms clip gives 4_000_000, and the total time
        // text rounds it to one decimal of a second.
        assertEquals(Arrays.asList(4_000_000L), EditorScreen.lengths(screen.clips()));
        assertEquals("00:04.0", screen.text(ViewIds.tv_total_time));
        assertEquals(Arrays.asList("00:04"), screen.rowDurations());

        screen.importClips(second);
        assertEquals(Arrays.asList(4_000_000L, 3_000_000L), EditorScreen.lengths(screen.clips()));
        assertEquals(second.getAbsolutePath(), screen.clips().get(1).getFilePath());
        assertEquals("00:07.0", screen.text(ViewIds.tv_total_time));
        assertEquals(Arrays.asList("00:04", "00:03"), screen.rowDurations());

        screen.click(ViewIds.btn_play);
        assertTrue("playing", screen.activity.presenter.isPlaying());
        // waitUntil polls for up to 3000 ms; the position must pass 100_000 µs, a tenth of a
        // second of real playback.
        assertTrue("the position moves",
                screen.waitUntil(() -> screen.activity.presenter.player.getCurrentPosition() > 100_000L, 3000));

        screen.click(ViewIds.btn_play);
        SeekBar indicator = screen.activity.findViewById(ViewIds.indicator_seekbar);
        indicator.setProgress(75);
        // setProgress alone does not reach onStopTrackingTouch, which is only sent by a touch, so
        // the listener is called directly to make the seek happen.
        shadowOf(indicator).getOnSeekBarChangeListener().onStopTrackingTouch(indicator);
        EditorScreen.settle(300);
        // With 7_000_000 µs in all, progress 75 of 100 gives 0.75 × 7_000_000 = 5_250_000 µs; that
        // lies past the first clip's 4 s, hence clip index 1, and the time text shows 00:05.2.
        assertEquals(5_250_000L, screen.activity.presenter.player.getCurrentPosition());
        assertEquals(1, screen.activity.presenter.getCurrentClipIndex());
        assertEquals("00:05.2", screen.text(ViewIds.tv_current_time));
    }

    /**
     * Save builds the export profile and opens the result screen, which runs the export. The profile
     * goes to it under a hidden preference key that the project draft (written right after) shares,
     * so the test reads the profile the editor handed over from the editor itself.
     */
    @Test
    public void saveHandsACompleteExportProfileToTheResultScreen() throws Exception {
        // 500_000 free and available blocks on the root are enough for the free-space check to
        // pass; the no-free-space test registers nothing and gets the storage-full dialog instead.
        ShadowStatFs.registerStats(new File("/"), 1_000_000, 500_000, 500_000);
        screen = EditorScreen.open(EditorScreen.mp4("clip.mp4", 4000));

        screen.click(ViewIds.btn_save);
        Intent next = waitForStartedActivity();

        assertNotNull("the result screen opens", next);
        assertEquals(VideoResultActivity.class.getName(), next.getComponent().getClassName());
        ExportConfig profile = handedProfile();
        // The output file must go into the app's video folder with an .mp4 name; the path is the
        // assertion message, so a failure shows it.
        assertTrue(profile.outputPath, profile.outputPath.startsWith(StoragePaths.getVideoDir()));
        assertTrue(profile.outputPath, profile.outputPath.endsWith(".mp4"));
        assertTrue(profile.width > 0 && profile.height > 0);
        // durationMs carries the same microsecond figure as the clip length, 4_000_000 for 4 s.
        assertEquals(4_000_000L, profile.durationMs);
        assertEquals(1, profile.clips.size());
        assertEquals(screen.clips().get(0).getFilePath(), profile.clips.get(0).getFileInfo().getPath());
        assertTrue("no music added", profile.audioClips.isEmpty());
        // With no text or sticker added, trackSettings stays null rather than empty; the
        // flipped-sticker test below gets a list from it.
        assertNull("no text or sticker to draw", profile.trackSettings);
    }

    /** A sticker turned over with the flip tool (its flipY) is saved turned over on that axis, as the preview draws it. */
    @Test
    public void aFlippedStickerIsSavedFlippedOnTheSameAxis() throws Exception {
        ShadowStatFs.registerStats(new File("/"), 1_000_000, 500_000, 500_000);
        screen = EditorScreen.open(EditorScreen.mp4("clip.mp4", 4000));
        // A 60 × 40 blue picture is written to the cache and used as the sticker's only image,
        // drawn at a 640 × 360 render size.
        String art = TestMedia.picture(screen.activity.getCacheDir(), "art.png", 60, 40, Color.BLUE).getAbsolutePath();
        ImageSticker sticker = new ImageSticker(screen.activity);
        sticker.setRenderSize(new Size2(640, 360));
        assertTrue(sticker.setImageData(art, Arrays.asList(art)));
        sticker.setFlipY(true);
        GraphicsItemStore.getInstance(screen.activity).addItem(sticker);

        screen.click(ViewIds.btn_save);
        assertNotNull(waitForStartedActivity());
        FrameState flip = handedProfile().trackSettings.get(0).filter;
        assertEquals(2f, flip.scaleX, 0f);
        // The flip on the Y axis shows only as a negative scaleY; scaleX keeps the same magnitude
        // of 2, so the sticker is not turned over on the other axis.
        assertEquals(-2f, flip.scaleY, 0f);
    }

    @Test
    public void saveWithoutFreeSpaceTellsSoAndStays() throws Exception {
        screen = EditorScreen.open(EditorScreen.mp4("clip.mp4", 4000));

        screen.click(ViewIds.btn_save);

        assertNull(waitForStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the storage-full notice", dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aMissingFileOpensNoClipAndTellsWhy() throws Exception {
        // The real clip is written only to learn its folder; missing.mp4 beside it is never
        // created by this test.
        File missing = new File(EditorScreen.mp4("gone.mp4", 4000).getParentFile(), "missing.mp4");

        screen = EditorScreen.open(missing);

        assertEquals(0, screen.clips().size());
        assertNotNull("the load error", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aProjectShorterThanATenthOfASecondIsNotSaved() throws Exception {
        ShadowStatFs.registerStats(new File("/"), 1_000_000, 500_000, 500_000);
        // A 50 ms clip is under the tenth of a second needed; free space is registered so the
        // length is the only reason for the refusal.
        screen = EditorScreen.open(EditorScreen.mp4("blink.mp4", 50));

        screen.click(ViewIds.btn_save);

        assertNull(waitForStartedActivity());
        assertNotNull("the too-short notice", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aClipRemovedFromTheRowLeavesTheOtherAndItsDeleteButtonGoes() throws Exception {
        screen = EditorScreen.open(EditorScreen.mp4("first.mp4", 4000));
        screen.importClips(EditorScreen.mp4("second.mp4", 3000));
        RecyclerView row = screen.activity.findViewById(ViewIds.rv_clips);
        View firstDelete = row.getChildAt(0).findViewById(ViewIds.btnDelete);
        assertEquals(View.VISIBLE, firstDelete.getVisibility());

        // Each clip row has its own delete button; deleting the first of two leaves one row, whose
        // button must then no longer be visible.
        firstDelete.performClick();
        EditorScreen.settle(300);

        assertEquals(Arrays.asList(3_000_000L), EditorScreen.lengths(screen.clips()));
        assertEquals(Arrays.asList("00:03"), screen.rowDurations());
        assertEquals("00:03.0", screen.text(ViewIds.tv_total_time));
        assertNotEquals(View.VISIBLE, row.getChildAt(0).findViewById(ViewIds.btnDelete).getVisibility());
    }

    private Intent waitForStartedActivity() {
        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity hands each started intent out only once.
        Intent[] started = new Intent[1];
        screen.waitUntil(() -> (started[0] = shadowOf(screen.activity).getNextStartedActivity()) != null, 3000);
        return started[0];
    }

    private ExportConfig handedProfile() throws Exception {
        // The profile is read by reflection under the field name "profile"; renaming that field in
        // RecordPresenter2 breaks both save tests that use it.
        Field field = RecordPresenter2.class.getDeclaredField("profile");
        field.setAccessible(true);
        return (ExportConfig) field.get(screen.activity.presenter);
    }

    /** A timeline cell shows the middle of a frame of another shape (centre-crop), not its top. */
    @Test
    public void aTimelineCellShowsTheMiddleOfItsFrame() {
        Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        float[] values = new float[9];
        // Worked case: a 90 × 160 frame into a 45 × 45 cell at left 10. Centre-crop takes the
        // larger ratio, max(45/90, 45/160) = 0.5, so the frame becomes 45 × 80. The 35 extra
        // pixels are split evenly, which gives a y shift of -17.5, and the x shift is the cell's
        // left edge, 10.
        new BitmapMatrixHelper().computeMatrix(frame, new RectF(10, 0, 55, 45), 0f).getValues(values);
        assertEquals(0.5f, values[Matrix.MSCALE_X], 1e-4f);
        assertEquals(10f, values[Matrix.MTRANS_X], 1e-4f);
        assertEquals(-17.5f, values[Matrix.MTRANS_Y], 1e-4f);
    }

    /** Two fingers spread on the timeline: its cells are laid out again at the new scale, and it takes a swipe after. */
    @Test
    public void aPinchZoomsTheTimelineAndLeavesItScrollable() throws Exception {
        screen = EditorScreen.open(EditorScreen.mp4("clip.mp4", 4000));
        TimelineSeekBar bar = screen.activity.findViewById(ViewIds.timeline_seekbar);
        float before = CellItemHelper.getPerSecondRenderSize();
        EditorScreen.pinchOut(bar);
        EditorScreen.settle(1000);

        float scale = CellItemHelper.getPerSecondRenderSize();
        assertTrue(scale > 2 * before);
        int width = 0;
        for (TextItem3 cell : ((ClipTrackAdapter) bar.getAdapter()).getClipsSnapshot()) {
            // Only cells without text add their width; the sum of the 4 s clip should be 4 × the
            // new pixels-per-second scale, within 4 px.
            width += cell.hasText() ? 0 : cell.width;
        }
        assertEquals(4 * scale, width, 4f);

        // timeUs is the time under the bar's centre; a swipe to the left moves the view towards
        // later times, so the value must grow.
        long at = bar.getCurrentUsInfo().timeUs;
        EditorScreen.swipeLeft(bar);
        EditorScreen.settle(500);
        assertTrue("the swipe moves the timeline", bar.getCurrentUsInfo().timeUs > at);
    }

}
