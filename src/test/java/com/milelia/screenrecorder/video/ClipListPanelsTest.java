package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoSelectAdapter;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoSwapAdapter;
import com.milelia.screenrecorder.video.fragment.video.DurationFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoSwapFragment;
import com.milelia.screenrecorder.video.utils.widget.SeekBarWithTextView;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.TestMedia;
import unnamed.DiskCache2;
import unnamed.MediaPickerFragment;
import unnamed.VideoThumbnailLoader;

/** The panels that change the clip list: image duration, reorder, the media picker. */
@RunWith(RobolectricTestRunner.class)
public class ClipListPanelsTest {

    @Rule
    public final EditorPanels editor = new EditorPanels();

    @Test
    public void aPresetDurationGoesOnThePicture() throws Exception {
        editor.open(TestMedia.picture(editor.media, "p.png", 640, 360, Color.RED));
        editor.click(R.id.tool_button_9);
        DurationFragment panel = editor.panel(DurationFragment.class);
        assertNotNull(panel);
        RecyclerView presets = panel.requireView().findViewById(R.id.rv_presets);
        presets.getLayoutManager().findViewByPosition(3).performClick(); // 5 s
        editor.settle(100);
        editor.click(panel, R.id.btn_record); // apply

        assertNull(editor.panel(DurationFragment.class));
        assertEquals(5_000_000L, editor.timeline().getItem(0).getDuration());
        assertEquals(5_000_000L, editor.timeline().getTotalDuration());
    }

    /**
     * A duration slider whose layout sets its label's text size (20px), on a 3x screen: the label is
     * drawn 20 px high, not 20 sp (60 px).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theDurationSlidersLabelSizeFromItsLayoutIsInPixels() throws Exception {
        editor.open(TestMedia.picture(editor.media, "p.png", 640, 360, Color.RED));
        editor.click(R.id.tool_button_9);
        DurationFragment panel = editor.panel(DurationFragment.class);
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.textSize, "20px").build();
        SeekBarWithTextView slider = new SeekBarWithTextView(panel.requireContext(), attrs);
        assertEquals(20f, ((TextView) slider.findViewById(R.id.W4)).getTextSize(), 0.01f);
    }

    @Test
    public void aClipDraggedInTheSwapPanelChangesPlaces() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.importClip(editor.mp4("b.mp4", 3000));
        assertEquals(2, editor.timeline().size());
        editor.activity.onItemMoved(null, 0, 1); // a clip dragged on the timeline
        editor.settle(300);
        VideoSwapFragment panel = editor.panel(VideoSwapFragment.class);
        assertNotNull(panel);
        drag(panel, 0, 1);
        editor.settle(300);
        editor.click(panel, R.id.btnConfirm);

        assertNull(editor.panel(VideoSwapFragment.class));
        assertEquals("b.mp4", new java.io.File(editor.timeline().getItem(0).getFilePath()).getName());
        assertEquals("a.mp4", new java.io.File(editor.timeline().getItem(1).getFilePath()).getName());
        assertEquals(8_000_000L, editor.timeline().getTotalDuration());
    }

    /** A clip dragged onto the selected clip's place: the selection stays with the selected clip. */
    @Test
    public void theSelectionFollowsItsClipWhenAnotherIsDraggedOntoIt() throws Exception {
        VideoSwapFragment panel = openSwapPanelOnTwoClips();
        RecyclerView list = panel.requireView().findViewById(R.id.recyclerView);
        VideoSwapAdapter adapter = (VideoSwapAdapter) list.getAdapter();
        assertEquals(1, adapter.getSelectedPosition()); // the imported clip
        drag(panel, 0, 1);

        assertEquals("b.mp4", new File(adapter.getItem(0).getPath()).getName());
        assertEquals(0, adapter.getSelectedPosition()); // where its frame is shown
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.selected_frame).getVisibility());
    }

    /**
     * The selected clip pressed and let go with a little shake (no drag), then another clip pressed
     * and moved: no clip is lifted, as only the selected one drags.
     */
    @Test
    public void theSelectedClipIsNotDraggedByAFingerOnAnother() throws Exception {
        RecyclerView list = openSwapPanelOnTwoClips().requireView().findViewById(R.id.recyclerView);
        View selected = list.findViewHolderForAdapterPosition(1).itemView;
        View other = list.findViewHolderForAdapterPosition(0).itemView;
        float slop = ViewConfiguration.get(editor.context).getScaledTouchSlop();
        touch(list, MotionEvent.ACTION_DOWN, selected, 0, 0, 0);
        touch(list, MotionEvent.ACTION_MOVE, selected, slop * 0.8f, slop * 0.8f, 20);
        touch(list, MotionEvent.ACTION_UP, selected, slop * 0.8f, slop * 0.8f, 40);
        touch(list, MotionEvent.ACTION_DOWN, other, 0, 0, 1000);
        touch(list, MotionEvent.ACTION_MOVE, other, slop * 3, 0, 1020);

        assertEquals(1f, selected.getAlpha(), 0f); // a lifted clip is half seen
    }

    /** A clip's thumbnail that is no longer in memory is read again in the background and shown in its view. */
    @Test
    public void aThumbnailReadInTheBackgroundIsShown() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        RecyclerView clips = editor.activity.findViewById(R.id.rv_clips);
        DiskCache2.getInstance(editor.context).trim(); // low memory
        ImageView view = new ImageView(editor.context);
        VideoThumbnailLoader.getInstance().loadImage(((VideoSelectAdapter) clips.getAdapter()).getItem(0), view, 90, 90);
        for (int i = 0; i < 100 && ((BitmapDrawable) view.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(20);
            editor.settle(50);
        }
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** Opens a.mp4, imports b.mp4 (selected) and drags a clip on the timeline: the swap panel opens. */
    private VideoSwapFragment openSwapPanelOnTwoClips() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.importClip(editor.mp4("b.mp4", 3000));
        editor.activity.onItemMoved(null, 0, 1);
        editor.settle(300);
        return editor.panel(VideoSwapFragment.class);
    }

    /** A touch on the list at the clip's centre moved by (dx, dy), at ms after the first. */
    private static void touch(RecyclerView list, int action, View clip, float dx, float dy, long at) {
        long t = 1_000_000L;
        float x = (clip.getLeft() + clip.getRight()) / 2f + dx;
        float y = (clip.getTop() + clip.getBottom()) / 2f + dy;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x, y, 0));
    }

    /** Drags the swap panel's clip at {@code from} onto the one at {@code to}, as a finger does. */
    private static void drag(VideoSwapFragment panel, int from, int to) throws Exception {
        RecyclerView list = panel.requireView().findViewById(R.id.recyclerView);
        Field field = VideoSwapFragment.class.getDeclaredField("dragCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(panel);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
        drag.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        if (drag.onMove(list, dragged, target)) {
            drag.onMoved(list, dragged, from, target, to, 0, 0);
        }
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
    }

    /**
     * The clip row's "+" opens the picker, whose videos page lists the device's videos (the media
     * store, stood in for by the test). Adding the tapped one stops at a hidden string (the uri's
     * scheme is compared with hidden names, so its path is null): not tested.
     */
    @Test
    public void theClipRowsAddButtonOpensThePickerOnTheDevicesVideos() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.ENTRIES.clear();
        File other = editor.mp4("b.mp4", 3000);
        MediaStoreStandIn.ENTRIES.add(new MediaStoreStandIn.Entry(other, 3000, 1280, 720));
        org.robolectric.Shadows.shadowOf((android.app.Application) editor.context).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        editor.open(editor.mp4("a.mp4", 5000));
        RecyclerView clips = editor.activity.findViewById(R.id.rv_clips);
        clips.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        editor.settle(1000);

        MediaPickerFragment picker = editor.panel(MediaPickerFragment.class);
        assertNotNull(picker);
        ViewGroup videosPage = (ViewGroup) ((ViewGroup) picker.requireView().findViewById(R.id.view_pager)).getChildAt(0);
        RecyclerView grid = videosPage.findViewById(R.id.wallpaper_library);
        // the page's loader reads the media store on a background thread: give it real time
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            editor.settle(50);
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(other.getAbsolutePath(), ((unnamed.ItemAdapter) grid.getAdapter()).getItemAt(0).getPath());
        assertNotNull(grid.getLayoutManager().findViewByPosition(0));
    }
}
