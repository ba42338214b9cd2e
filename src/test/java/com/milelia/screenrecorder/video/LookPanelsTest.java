/*
 * Checks through the EditorPanels rule that the filter and transition panels store their choice on
 * the timeline's clips. Each test opens a clip, opens the panel from its tool button, clicks an
 * entry by its place in the panel's view tree and then the done button. It then asserts the panel
 * closed and reads the result from the timeline's item and, for filters, from the segments handed
 * to the export.
 */
package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.fragment.video.VideoFilterFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import unnamed.VideoClip;

/** The panels that change how clips look and pass into each other: filters (and adjust), transitions. */
@RunWith(RobolectricTestRunner.class)
public class LookPanelsTest {

    @Rule
    public final EditorPanels editor = new EditorPanels();

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the preview has room
    public void aChosenFilterStaysOnTheClipAndGoesToTheExport() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.click(R.id.tool_button_10);
        VideoFilterFragment filters = editor.panel(VideoFilterFragment.class);
        assertNotNull(filters);
        // Besides opening, the filter panel must leave the preview visible on this screen size.
        assertTrue(editor.leavesThePreviewVisible(filters));
        ViewGroup root = (ViewGroup) filters.getView();
        RecyclerView list = (RecyclerView) root.getChildAt(0);
        // The list's fourth item, position 3, gives filter id 3 on the clip, so item positions
        // here line up with filter ids.
        list.getLayoutManager().findViewByPosition(3).performClick();
        editor.settle(200);
        ((ViewGroup) root.getChildAt(3)).getChildAt(1).performClick(); // done
        editor.settle(300);

        assertNull(editor.panel(VideoFilterFragment.class));
        assertEquals(3, editor.timeline().getItem(0).getColorParams().getFilterId());
        // the clips the save hands to the export profile carry it
        VideoClip exported = editor.timeline().getSegments().get(0);
        assertEquals(3, exported.getColorParams().getFilterId());
        // Only a filter was picked, with no intensity change, and it reaches the export at
        // intensity 1.
        assertEquals(1f, exported.getColorParams().getIntensity(), 0.001f);
    }

    @Test
    public void aTransitionGoesBetweenTheClipAndTheNext() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.importClip(editor.mp4("b.mp4", 3000));
        assertEquals(2, editor.timeline().size());
        // Moves the playhead to the start of the first clip before the panel opens. The result is
        // read from item 0, the clip before the second one imported.
        editor.activity.presenter.seekTo(0, 0L, true, true);
        editor.settle(200);
        editor.click(R.id.tool_button_22);
        unnamed.TransitionFragment panel = editor.panel(unnamed.TransitionFragment.class);
        assertNotNull(panel);
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(1)).getChildAt(0);
        // The third entry of the row, index 2, comes back as the transition's index 2.
        row.getChildAt(2).performClick();
        editor.settle(200);
        ViewGroup root = (ViewGroup) panel.getView();
        // The panel root's last child is clicked as done, whatever the number of children before
        // it.
        root.getChildAt(root.getChildCount() - 1).performClick(); // done
        editor.settle(300);

        assertNull(editor.panel(unnamed.TransitionFragment.class));
        unnamed.TimeInfo info = editor.timeline().getItem(0).getOverlapInfo();
        assertEquals(2, info.getIndex());
        // The test sets no length, so 1_000_000 is the length the panel gives: one second, in the
        // microseconds the profiles use.
        assertEquals(1_000_000L, info.getDuration());
    }
}
