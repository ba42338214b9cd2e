/*
 * Drives the editor through the EditorPanels rule in Robolectric to check the panels that change a
 * clip's frame. It opens a clip, shows or clicks a panel, taps its lists with tap(), which sends
 * real touch events, and then reads the timeline's clip, the preview view's layout or the
 * presenter's export profile. The resolution test reads the presenter's private profile field by
 * reflection.
 */
package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.fragment.video.BackgroundFragment;
import com.milelia.screenrecorder.video.fragment.video.RatioFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoCropFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoResolutionFragment;
import com.milelia.screenrecorder.video.mvp.view.VideoView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.CropSettings;
import unnamed.ExportConfig;
import unnamed.MediaItem;

/** The panels that change the clip's frame: crop, ratio and zoom, background. */
@RunWith(RobolectricTestRunner.class)
public class FramePanelsTest {

    /**
     * A fresh editor per test, shared by the tests through its activity, context, controller and
     * timeline.
     */
    @Rule
    public final EditorPanels editor = new EditorPanels();

    @Test
    public void cropToOneByOneKeepsTheWindowOnTheClipAndSquaresThePreview() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.click(R.id.tool_button_1);
        assertNotNull(editor.panel(VideoCropFragment.class));
        // Clicking R.id.Z closes the crop panel without any crop, as the next assert shows. The
        // panel is then shown again directly to pick a window.
        editor.click(R.id.Z);
        assertNull(editor.panel(VideoCropFragment.class));

        editor.show(VideoCropFragment.class, 0);
        tap(editor.activity.findViewById(R.id.j1), 2); // 1:1
        editor.click(R.id.R);

        assertNull(editor.panel(VideoCropFragment.class));
        MediaItem clip = editor.timeline().getItem(0);
        CropSettings crop = clip.getCropSettings();
        assertTrue(crop.isCropped());
        assertEquals(2, crop.getRatio());
        // the square window in the middle of a 16:9 frame: 9/16 of its width
        assertEquals(9f / 16f, crop.right - crop.left, 0.01f);
        assertEquals(1f, crop.bottom - crop.top, 0.01f);
        // After the crop the clip's own ratio is 1.0, and the preview view's layout width and
        // height become equal.
        assertEquals(1.0, clip.getRatio(), 0.01);
        View video = editor.activity.findViewById(R.id.video_view);
        assertEquals(video.getLayoutParams().width, video.getLayoutParams().height);
    }

    /** The app goes to the background with the crop panel open and comes back: the chosen window is applied. */
    @Test
    public void aCropChosenBeforeTheAppWentToTheBackgroundIsAppliedAfterItComesBack() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.show(VideoCropFragment.class, 0);
        tap(editor.activity.findViewById(R.id.j1), 2); // 1:1
        editor.settle(300);
        // The activity controller takes the screen through pause and stop and then back through
        // restart, start and resume, as when the app leaves and returns. R.id.R is clicked only
        // after that, so the crop picked before must survive the round trip.
        editor.controller.pause().stop();
        editor.controller.restart().start().resume();
        editor.settle(300);
        editor.click(R.id.R);

        CropSettings crop = editor.timeline().getItem(0).getCropSettings();
        assertTrue(crop.isCropped());
        assertEquals(2, crop.getRatio());
    }

    @Test
    public void ratioSixteenByNineFramesTheProjectAndAPinchZoomsTheClip() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        // A base zoom of 1.0 starts the project square, so choosing 16:9 visibly changes it to
        // 16/9 ≈ 1.778.
        editor.timeline().applyZoom(1.0); // a square project
        assertNotNull(editor.show(RatioFragment.class, 0));
        tap(editor.activity.findViewById(R.id.ratio_list), 1); // 16:9
        editor.settle(300);
        assertEquals(16 / 9.0, editor.timeline().getBaseZoom(), 0.001);
        View video = editor.activity.findViewById(R.id.video_view);
        // The view's sizes are whole pixels, so the ratio is compared with a 0.02 margin, not
        // exactly.
        assertEquals(16 / 9.0, video.getLayoutParams().width / (double) video.getLayoutParams().height, 0.02);

        ((VideoView) video).onPinch(null, 1.5f, 0f, 0f);
        editor.settle(100);
        assertEquals(1.5f, editor.timeline().getItem(0).getScale(), 0.001f);

        editor.click(R.id.confirm_button);
        assertNull(editor.panel(RatioFragment.class));
    }

    @Test
    public void backgroundColourGoesOnEveryClip() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        BackgroundFragment panel = editor.show(BackgroundFragment.class, 0);
        // Reaches the swatch row through the panel's view tree: the root's second child, then that
        // child's first child. A change in the panel's layout order breaks this path.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(1)).getChildAt(0);
        swatches.getChildAt(3).performClick(); // the fourth colour, red
        editor.settle(100);
        // The expected colour comes from the same resource array at index 3, the index of the
        // clicked swatch. The clip then holds it as both entries of its background colours.
        int red = editor.context.getResources().getIntArray(R.array.edit_background_colors)[3];
        assertArrayEquals(new int[] {red, red}, editor.timeline().getItem(0).getBackgroundColors());
    }

    /**
     * The resolution button's panel: a chosen resolution is the export's size (the project frame is
     * square here, as the clip takes the project's ratio). On a 1080x1920 screen: the panel offers
     * the resolutions up to the screen's.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aChosenOutputResolutionGoesToTheExportSize() throws Exception {
        // Gives StatFs for "/" a million blocks, half of them free and available, so space queries
        // during the save get these numbers.
        org.robolectric.shadows.ShadowStatFs.registerStats(new java.io.File("/"), 1_000_000, 500_000, 500_000);
        editor.open(editor.mp4("a.mp4", 5000));
        editor.click(R.id.btn_resolution);
        VideoResolutionFragment panel = editor.panel(VideoResolutionFragment.class);
        assertNotNull(panel);
        RecyclerView list = panel.requireView().findViewById(R.id.C4);
        list.getLayoutManager().findViewByPosition(0).performClick(); // 1080
        editor.settle(200);
        // A second click on the same button closes the panel, and the chosen resolution stays for
        // the save.
        editor.click(R.id.btn_resolution); // the button again closes the panel
        assertNull(editor.panel(VideoResolutionFragment.class));

        editor.click(R.id.btn_save);
        // The profile is built after the save click on the editor's own path. This polls up to 60
        // times with 50 ms of settling each, about 3 s, until the presenter's field is set.
        for (int i = 0; i < 60 && profile() == null; i++) {
            editor.settle(50);
        }
        // 1080 on both sides because the project frame is square here, and the picked resolution
        // sets the size.
        assertEquals(1080, profile().width);
        assertEquals(1080, profile().height);
    }

    /**
     * Returns null until the save has built a profile, which the polling loop above relies on.
     */
    private ExportConfig profile() throws Exception {
        java.lang.reflect.Field field = unnamed.RecordPresenter2.class.getDeclaredField("profile");
        field.setAccessible(true);
        return (ExportConfig) field.get(editor.activity.presenter);
    }

    /** Taps the list's item at this position as a finger would (the lists take taps, not clicks). */
    static void tap(RecyclerView list, int position) {
        // Only laid-out items are found, so a position off screen fails with an AssertionError
        // naming it.
        View item = list.getLayoutManager().findViewByPosition(position);
        if (item == null) {
            throw new AssertionError("no item " + position);
        }
        // getLeft and getTop are relative to the list, which is also the coordinate space of
        // events dispatched to the list, so this is the item's centre.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart with the same down time, read as a tap
        // on the item. performClick on the list is not enough because its items take taps, not
        // clicks.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
