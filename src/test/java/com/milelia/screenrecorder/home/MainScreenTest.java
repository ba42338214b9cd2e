/*
 * Runs one end-to-end pass over MainActivity with media prepared beforehand: two recordings of
 * different length and orientation and one screenshot. The pass waits for both lists to load,
 * deletes the first recording through its row menu, opens the recording screen with audio muted,
 * and toggles the screenshot switch on and back off. A second test opens the tools tab and starts
 * one of its entries. The audio source is saved before each test and restored after it because the
 * first test changes it on a shared RecordingState instance.
 */
package com.milelia.screenrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.home.record.start.RecordActivity;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.video.VideoEditActivity;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import testsupport.TestMedia;
import unnamed.AudioSource;
import unnamed.Defaults;
import unnamed.RecordListFragment;
import unnamed.RecorderSettings;
import unnamed.RecordingListAdapter;
import unnamed.RecordingState;
import unnamed.ScreenshotListFragment;

/** Job 2: the main screen lists the recordings and screenshots, deletes one, records, toggles. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File first;
    private File second;

    private AudioSource audioSource;

    @Before
    public void putMedia() throws Exception {
        audioSource = RecordingState.getInstance().getAudioSource();
        // Emptying before writing keeps the counts exact, two recordings and one screenshot,
        // whatever earlier tests left in the shared folders.
        SaveFolders.empty(app);
        File saves = new File(PathUtils.getSaveDirectory(app));
        first = TestMedia.mp4(saves, "first.mp4", 3000, 1280, 720, true);
        second = TestMedia.mp4(saves, "second.mp4", 5000, 720, 1280, false);
        TestMedia.picture(new File(Defaults.getScreenshotDirectory(app)), "shot.jpg", 360, 640, Color.RED);
    }

    @After
    public void restoreAudioSource() {
        RecordingState.getInstance().setAudioSource(audioSource);
    }

    @Test
    public void listsDeletesRecordsAndSwitches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordListFragment records = (RecordListFragment) main.getSupportFragmentManager().findFragmentByTag("records");
        RecordingListAdapter adapter = records.getAdapter();
        Loop.until("two recordings listed", () -> adapter.getDataCount() == 2);

        main.findViewById(R.id.tab_screenshots).performClick();
        ScreenshotListFragment shots =
                (ScreenshotListFragment) main.getSupportFragmentManager().findFragmentByTag("screenshots");
        // The adapter is checked for null first because the fragment may not have built it yet
        // when its tab is first shown.
        Loop.until("one screenshot listed", () -> shots.getAdapter() != null && shots.getAdapter().getValidCount() == 1);

        // Delete the first row's recording through its menu.
        main.findViewById(R.id.tab_videos).performClick();
        RecyclerView list = main.findViewById(R.id.record_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without this pass no view holder exists for position 0 and the menu button cannot be
        // reached.
        list.layout(0, 0, 1080, 1920);
        // The path is read from row 0 before deleting, because either recording may sit at row 0;
        // the check below needs only that exactly one file survives.
        String doomed = adapter.getData().get(0).getPath();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreButton).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(R.id.menuDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        Loop.until("the recording deleted", () -> !new File(doomed).exists());
        Loop.until("the list reloaded", () -> adapter.getDataCount() == 1);
        // True only when one file exists and the other does not: exactly one recording was
        // deleted.
        assertTrue(first.exists() != second.exists());

        // The record button opens the recording screen. (With a microphone source it first checks a
        // permission whose name is a hidden string, which no grant can match; without audio it
        // goes straight on.)
        RecordingState.getInstance().setAudioSource(AudioSource.MUTE);
        // Clears earlier starts so the read below sees only the activity the record button starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.record_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the record button starts an activity", started);
        assertEquals(RecordActivity.class.getName(), started.getComponent().getClassName());

        // The screenshot switch turns the setting on and tells the service, then off again.
        ShadowSettings.setCanDrawOverlays(true);
        // The first click flips unlimited duration, so the asserts compare with the starting value
        // rather than a fixed one, and the second click must restore it.
        boolean before = RecorderSettings.getInstance().isUnlimitedDuration();
        main.findViewById(R.id.switch_screenshot).performClick();
        assertEquals(!before, RecorderSettings.getInstance().isUnlimitedDuration());
        // The same click also sends RecordService a command intent.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(RecordService.class.getName(), command.getComponent().getClassName());
        main.findViewById(R.id.switch_screenshot).performClick();
        assertEquals(before, RecorderSettings.getInstance().isUnlimitedDuration());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aToolsEntryOpensItsScreen() {
        shadowOf(app).grantPermissions("");   // the tools' permission gate asks for permissions whose names are hidden
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tools).performClick();
        ScreenHelp.idle();   // the tab's gate opens once its enter animation has ended
        // Cleared after the tab has settled so the activity read next is the one the Edit video
        // button starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.btn_choose_video).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("Edit video starts an activity", started);
        assertEquals(VideoEditActivity.class.getName(), started.getComponent().getClassName());
    }
}
