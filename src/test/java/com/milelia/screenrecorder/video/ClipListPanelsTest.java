package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.milelia.screenrecorder.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.MediaPickerFragment;

/** The panels that change the clip list: the media picker, image duration, reorder. */
@RunWith(RobolectricTestRunner.class)
public class ClipListPanelsTest {

    @Rule
    public final EditorPanels editor = new EditorPanels();

    @Test
    public void pickerAddsAClip() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        androidx.recyclerview.widget.RecyclerView clips = editor.activity.findViewById(R.id.rv_clips);
        System.out.println("clips row " + clips.getAdapter().getItemCount() + " children " + clips.getChildCount());
        editor.activity.showMediaPicker();
        editor.settle(1000);
        MediaPickerFragment picker = editor.panel(MediaPickerFragment.class);
        System.out.println("picker " + picker);
    }
}
