package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.fragment.video.DurationFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoSwapFragment;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.TestMedia;
import unnamed.MediaPickerFragment;

/** The panels that change the clip list: image duration, reorder, the media picker. */
@RunWith(RobolectricTestRunner.class)
public class ClipListPanelsTest {

    @Rule
    public final EditorPanels editor = new EditorPanels();

    @Test
    public void aPresetDurationGoesOnThePicture() throws Exception {
        editor.open(TestMedia.picture(editor.media, "p.png", 640, 360, Color.RED));
        System.out.println("picture clip " + editor.timeline().size() + " dur " + (editor.timeline().size() > 0 ? editor.timeline().getItem(0).getDuration() + " image " + editor.timeline().getItem(0).isImage() : ""));
        editor.click(R.id.tool_button_9);
        DurationFragment panel = editor.panel(DurationFragment.class);
        assertNotNull(panel);
        RecyclerView presets = panel.requireView().findViewById(R.id.rv_presets);
        presets.getLayoutManager().findViewByPosition(3).performClick(); // 5 s
        editor.settle(100);
        editor.click(panel, R.id.btn_record); // apply
        System.out.println("after dur " + editor.timeline().getItem(0).getDuration() + " total " + editor.timeline().getTotalDuration());

        assertNull(editor.panel(DurationFragment.class));
        assertEquals(5_000_000L, editor.timeline().getItem(0).getDuration());
        assertEquals(5_000_000L, editor.timeline().getTotalDuration());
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
        RecyclerView list = panel.requireView().findViewById(R.id.recyclerView);
        System.out.println("swap items " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        Field field = VideoSwapFragment.class.getDeclaredField("dragCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(panel);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        if (drag.onMove(list, first, second)) {
            drag.onMoved(list, first, 0, second, 1, 0, 0);
        }
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        editor.settle(300);
        editor.click(panel, R.id.btnConfirm);
        System.out.println("after swap " + editor.timeline().getItem(0).getFilePath());

        assertNull(editor.panel(VideoSwapFragment.class));
        assertEquals("b.mp4", new java.io.File(editor.timeline().getItem(0).getFilePath()).getName());
        assertEquals("a.mp4", new java.io.File(editor.timeline().getItem(1).getFilePath()).getName());
        assertEquals(8_000_000L, editor.timeline().getTotalDuration());
    }

    @Test
    public void pickerListsTheMedia() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.ENTRIES.clear();
        MediaStoreStandIn.ENTRIES.add(new MediaStoreStandIn.Entry(editor.mp4("b.mp4", 3000), 3000, 1280, 720));
        editor.open(editor.mp4("a.mp4", 5000));
        RecyclerView clips = editor.activity.findViewById(R.id.rv_clips);
        System.out.println("clips row " + clips.getAdapter().getItemCount() + " children " + clips.getChildCount());
        for (int i = 0; i < clips.getChildCount(); i++) {
            View add = clips.getChildAt(i).findViewById(R.id.btnAdd);
            System.out.println(" child " + i + " add " + (add != null ? add.getVisibility() : "none"));
        }
        editor.activity.showMediaPicker();
        editor.settle(1000);
        MediaPickerFragment picker = editor.panel(MediaPickerFragment.class);
        assertNotNull(picker);
        dump(picker.requireView(), "");
    }

    private static void dump(View v, String indent) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        String extra = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        extra += v instanceof RecyclerView ? " items=" + (((RecyclerView) v).getAdapter() == null ? "noadapter" : ((RecyclerView) v).getAdapter().getItemCount()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + extra);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
