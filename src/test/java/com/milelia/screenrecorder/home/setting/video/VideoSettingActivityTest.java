package com.milelia.screenrecorder.home.setting.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.EncoderSettings;
import unnamed.QualityOptions;
import unnamed.RecordingState;
import unnamed.ResourceIds8;
import unnamed.SizeRequest;

/**
 * Job 1: the video settings screen's three choices reach what the recorder is handed. The quality
 * panel's short side is the SizeRequest's target; the resolution list's row is the bit-rate option
 * (EncoderSettings.getDefaultSize) and RecordingState's resolution label; the frame-rate list's row is
 * RecordingState's frame-rate label. (All three rows' preference keys are hidden and so one key:
 * each choice is checked right after it is made.)
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingActivityTest {

    @Test
    public void eachChoiceChangesWhatTheRecorderIsHanded() {
        VideoSettingActivity activity = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        TextView resolutionSummary = activity.findViewById(R.id.resolution_summary);
        TextView fpsSummary = activity.findViewById(R.id.certs);

        // Quality: the resolution panel, the 480 row.
        activity.findViewById(R.id.path_title).performClick();
        Dialog panel = ScreenHelp.latestDialog();
        View row480 = ScreenHelp.withTag(panel.getWindow().getDecorView(), 480);
        assertNotNull("the panel offers 480", row480);
        row480.performClick();
        ScreenHelp.idleFor(300);
        assertFalse("the panel closes after the pick", panel.isShowing());
        assertEquals(480, SizeRequest.create(1080, 2340, 30).shortSide);

        // Resolution list: row 3.
        activity.findViewById(R.id.resolution_title).performClick();
        Dialog list = clickRow(3);
        // The bit-rate option the recorder's SizeRequest takes. Read at once: any read of the quality
        // (the screen's, when the list closes; SizeRequest's own, first) rewrites the shared key.
        assertEquals(3, EncoderSettings.getDefaultSize());
        closes(list);
        String row3 = QualityOptions.firstCategoryOptions()[3];
        assertEquals(row3, RecordingState.getInstance().getResolution());
        assertEquals(row3, resolutionSummary.getText().toString());

        // Frame-rate list: row 5.
        activity.findViewById(R.id.cmd).performClick();
        closes(clickRow(5));
        String row5 = QualityOptions.secondCategoryOptions()[5];
        assertEquals(row5, RecordingState.getInstance().getFps());
        assertEquals(row5, fpsSummary.getText().toString());
    }

    private static Dialog clickRow(int position) {
        Dialog list = ScreenHelp.latestDialog();
        RecyclerView rows = list.findViewById(ResourceIds8.choiceRecycler);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return list;
    }

    private static void closes(Dialog list) {
        ScreenHelp.idleFor(300);
        assertFalse("the list closes after the pick", list.isShowing());
    }
}
