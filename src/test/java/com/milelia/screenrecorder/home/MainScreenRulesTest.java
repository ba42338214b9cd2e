/*
 * Checks the rules behind MainActivity's two lists and its switches: which files count as
 * recordings or screenshots, their order, selecting and deleting, playback, and the overlay
 * permission the switches depend on. Each test writes media into the app's save or screenshot
 * folder, starts MainActivity and waits with Loop.until, because the lists fill asynchronously.
 * Rows are reached by laying out the RecyclerView by hand. Dialogs are read through ShadowDialog's
 * latest dialog, so the order of clicks decides which dialog a lookup returns. The folders are
 * shared by the whole run, hence the emptying before every test.
 */
package com.milelia.screenrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.home.detail.FullPlayActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import testsupport.TestMedia;
import unnamed.AppOpsSettings;
import unnamed.BooleanFlag;
import unnamed.Defaults;
import unnamed.MediaSelectAdapter;
import unnamed.RecordListFragment;
import unnamed.RecorderSettings;
import unnamed.RecordingListAdapter;
import unnamed.ScreenshotListFragment;
import unnamed.StringDecoder2;

/** The rules the main screen's lists and switches rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File saves = new File(PathUtils.getSaveDirectory(app));

    @Before
    public void emptySaveFolders() {
        SaveFolders.empty(app);
    }

    @Test
    public void anEmptyListShowsSoAndANewRecordingAppearsOnReload() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingListAdapter adapter = records(main).getAdapter();
        // The empty layout shows only after the first load has finished, so the count is asserted
        // after waiting for it.
        Loop.until("the empty view", () -> shown(main, R.id.empty_layout));
        assertEquals(0, adapter.getDataCount());

        TestMedia.mp4(saves, "new.mp4", 2000, 1280, 720, true);
        // The list reloads on a BooleanFlag posted to the default EventBus; the 600 ms run lets
        // that reload get scheduled before the wait on the count begins.
        EventBus.getDefault().post(new BooleanFlag());
        Loop.run(600);
        Loop.until("the new recording listed", () -> adapter.getDataCount() == 1);
        assertFalse(shown(main, R.id.empty_layout));
    }

    @Test
    public void onlyVideosWithContentAreRecordingsAndOnlyPicturesAreScreenshots() throws IOException {
        // Two valid videos, a zero-byte .mp4, a text file and one picture: only the two videos may
        // count, so the expected count is 2 and not 3 or 4.
        File older = TestMedia.mp4(saves, "older.mp4", 2000, 1280, 720, true);
        File newer = TestMedia.mp4(saves, "newer.mp4", 2000, 1280, 720, true);
        // Backdating by 60 000 ms fixes the newest-first order whatever the write timing: newer at
        // index 0, older at index 1.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        new File(saves, "broken.mp4").createNewFile();
        write(new File(saves, "notes.txt"));
        TestMedia.picture(new File(Defaults.getScreenshotDirectory(app)), "shot.png", 100, 200, Color.BLUE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingListAdapter adapter = records(main).getAdapter();
        Loop.until("the recordings listed", () -> adapter.getDataCount() > 0);
        assertEquals(2, adapter.getDataCount());
        assertEquals("newest first", newer.getPath(), adapter.getData().get(0).getPath());
        assertEquals(older.getPath(), adapter.getData().get(1).getPath());

        // The screenshots fragment is looked up only after its tab has been clicked.
        main.findViewById(R.id.tab_screenshots).performClick();
        ScreenshotListFragment shots = screenshots(main);
        Loop.until("the pictures listed", () -> shots.getAdapter().getData().size() > 0);
        assertEquals(1, shots.getAdapter().getValidCount());
        // The screenshot adapter puts date rows among the pictures: one picture gives a data size
        // of 2, of which getValidCount counts only the picture.
        assertEquals("one date row over the picture", 2, shots.getAdapter().getData().size());
    }

    @Test
    public void selectingAllAndDeletingEmptiesTheRecordings() throws IOException {
        File a = TestMedia.mp4(saves, "a.mp4", 2000, 1280, 720, true);
        File b = TestMedia.mp4(saves, "b.mp4", 2000, 1280, 720, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingListAdapter adapter = records(main).getAdapter();
        Loop.until("two recordings listed", () -> adapter.getDataCount() == 2);

        // A long click on a row's selection area enters selection mode with that row selected, so
        // the count reads 1 before select-all raises it to 2.
        row(main, R.id.record_list, 0).findViewById(R.id.selectionArea).performLongClick();
        assertTrue(adapter.isSelectionMode());
        assertTrue(shown(main, R.id.selection_bar));
        assertEquals("1 selected", ((TextView) main.findViewById(R.id.selection_count)).getText().toString());
        main.findViewById(R.id.select_all).performClick();
        assertEquals("2 selected", ((TextView) main.findViewById(R.id.selection_count)).getText().toString());

        main.findViewById(R.id.selection_delete).performClick();
        // The confirm dialog's positive button starts a deletion that runs in the background, so
        // the test waits first for the files to vanish and then for the list to reload.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Loop.until("both deleted", () -> !a.exists() && !b.exists());
        Loop.run(600);
        Loop.until("the list emptied", () -> adapter.getDataCount() == 0);
        // Once the delete is done, selection mode ends and the selection bar hides.
        assertFalse(adapter.isSelectionMode());
        assertFalse(shown(main, R.id.selection_bar));
    }

    @Test
    public void cancellingTheDeleteKeepsTheRecording() throws IOException {
        File kept = TestMedia.mp4(saves, "kept.mp4", 2000, 1280, 720, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingListAdapter adapter = records(main).getAdapter();
        Loop.until("listed", () -> adapter.getDataCount() == 1);

        // The row's more button opens an actions dialog; its delete entry opens a second dialog,
        // which is then the latest one when its negative button is clicked.
        row(main, R.id.record_list, 0).findViewById(R.id.moreButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menuDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.negativeButton).performClick();
        // A full second of looper time lets any delayed work run, so the asserts show that cancel
        // deleted nothing rather than that a deletion was still pending.
        Loop.run(1000);
        assertFalse(confirm.isShowing());
        assertTrue(kept.exists());
        assertEquals(1, adapter.getDataCount());
    }

    @Test
    public void screenshotsAreDeletedThroughTheSelectionBar() throws IOException {
        File shot = TestMedia.picture(new File(Defaults.getScreenshotDirectory(app)), "gone.jpg", 100, 200, Color.RED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_screenshots).performClick();
        MediaSelectAdapter adapter = screenshots(main).getAdapter();
        Loop.until("the picture listed", () -> adapter.getValidCount() == 1);

        // Position 1, not 0: position 0 is the date row above the picture.
        row(main, R.id.screenshot_list, 1).performLongClick();
        assertTrue(adapter.isSelectionMode());
        main.findViewById(R.id.selection_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Loop.until("the picture deleted", () -> !shot.exists());
        Loop.until("the list reloaded", () -> adapter.getData().isEmpty());
        assertFalse(shown(main, R.id.selection_bar));
    }

    @Test
    public void tappingARecordingPlaysIt() throws IOException {
        File video = TestMedia.mp4(saves, "play.mp4", 2000, 1280, 720, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingListAdapter adapter = records(main).getAdapter();
        Loop.until("listed", () -> adapter.getDataCount() == 1);
        // Clears the activities started during setup so the next one read is the one the tap
        // starts.
        shadowOf(app).clearNextStartedActivities();

        // A plain click on the selection area, outside selection mode, opens the player for that
        // row.
        row(main, R.id.record_list, 0).findViewById(R.id.selectionArea).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(FullPlayActivity.class.getName(), player.getComponent().getClassName());
        // The player's extras share one hidden key; the file is put last, so it is the one kept.
        assertEquals(video.getPath(), player.getStringExtra(StringDecoder2.decode("", "")));
    }

    @Test
    public void aSwitchWithoutTheOverlayPermissionAsksForIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The screenshot switch flips this unlimited-duration flag (MainScreenTest asserts it), so
        // its value is saved here and put back in the finally block.
        boolean unlimited = RecorderSettings.getInstance().isUnlimitedDuration();
        // Cleared so the null check below can only see services started by the click.
        shadowOf(app).clearStartedServices();
        SwitchCompat screenshot = main.findViewById(R.id.switch_screenshot);
        try {
            // With the overlay permission not granted, the click opens the system's overlay
            // permission screen and sends the recorder nothing.
            screenshot.performClick();
            Intent asked = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
            assertNull("no command to the recorder", shadowOf(app).getNextStartedService());
            // Back from the system screen without the permission: the switch is off again.
            controller.pause().resume();
            assertFalse(screenshot.isChecked());
        } finally {
            RecorderSettings.getInstance().setUnlimitedDuration(unlimited);
        }
    }

    @Test
    public void theOverlayPermissionIsWhetherTheUserLetTheAppDrawOverOtherApps() {
        // isGranted follows the platform's overlay answer both ways: true when drawing over other
        // apps is allowed, false when it is not.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(AppOpsSettings.getInstance().isGranted(app));
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(AppOpsSettings.getInstance().isGranted(app));
    }

    @Test
    public void theFloatingSwitchAsksForThePermissionWhileOffAndStaysOffOnceTurnedOff() {
        // The permission is denied from the start, so the floating switch begins unchecked.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SwitchCompat floating = controller.get().findViewById(R.id.switch_floating);
        try {
            assertFalse(floating.isChecked());
            shadowOf(app).clearStartedServices();
            floating.performClick();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
            assertNull("no command to the recorder", shadowOf(app).getNextStartedService());

            // Back with the permission: the switch is on; turned off, it stays off.
            ShadowSettings.setCanDrawOverlays(true);
            // Resuming reads the permission again; now that it is granted, the switch is on
            // without another click.
            controller.pause().resume();
            assertTrue(floating.isChecked());
            floating.performClick();
            assertFalse(floating.isChecked());
            // Another pause and resume with the permission still granted leaves the switch off, so
            // a user's turning it off is kept and not undone by the permission check.
            controller.pause().resume();
            assertFalse(floating.isChecked());
        } finally {
            // Sets the front-camera flag on the shared RecorderSettings instance back to false so
            // later tests start with it off.
            RecorderSettings.getInstance().setUsingFrontCamera(false);
        }
    }

    /**
     * MainActivity adds its list fragments under the tags "records" and "screenshots";
     * findFragmentByTag returns null for a tag no added fragment carries.
     */
    private static RecordListFragment records(MainActivity main) {
        return (RecordListFragment) main.getSupportFragmentManager().findFragmentByTag("records");
    }

    private static ScreenshotListFragment screenshots(MainActivity main) {
        return (ScreenshotListFragment) main.getSupportFragmentManager().findFragmentByTag("screenshots");
    }

    /**
     * A missing view counts as not shown, and isShown is true only when the view and all its
     * ancestors are visible.
     */
    private static boolean shown(MainActivity main, int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Uses the same fixed 1080 by 1920 layout as the other tests so the row at the given position
     * is bound, then returns its item view.
     */
    private static View row(MainActivity main, int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Writes a few text bytes, so the file is not empty yet is no video, and its exclusion cannot
     * rest on its size.
     */
    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a video".getBytes());
        }
    }
}
