package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenmelio.android.verticalslidevar.AdsorptionSeekBar;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.fragment.video.VideoEditFragment;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;
import com.milelia.screenrecorder.video.track.seekbar.TimelineSeekBar;
import com.milelia.screenrecorder.video.widget.AudioCutSeekBar;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import testsupport.TestMedia;
import unnamed.AudioCutFragment;
import unnamed.AudioSelectFragment;
import unnamed.CopiedState;
import unnamed.DrawableIds4;
import unnamed.EntryStore;
import unnamed.PermissionHelper;

/** The music panels: the music track with its list of music files, and the cut of a piece of music. */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelsTest {

    @Rule
    public final EditorPanels editor = new EditorPanels();

    @Test
    public void chosenMusicGoesOnTheMusicTrack() throws Exception {
        addSong();

        assertNull(editor.panel(AudioSelectFragment.class));
        assertNotNull(editor.panel(VideoEditFragment.class));
        EntryStore music = EntryStore.getInstance(editor.context);
        assertEquals(1, music.size());
        CopiedState clip = music.get(0);
        assertEquals("song.m4a", new File(clip.getFilePath()).getName());
        assertEquals(0, clip.getTimelineStart());
        assertEquals(8_000_000L, clip.getTrimEnd() - clip.getTrimStart()); // µs, as the video clips
    }

    /** The chosen music lies on the first row of the music timeline, which draws that row's clips. */
    @Test
    public void chosenMusicLiesOnTheMusicTimeline() throws Exception {
        addSong();
        assertEquals(1, EntryStore.getInstance(editor.context).getIndex().getBucketSize(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the preview has room
    public void aCutKeepsTheChosenPartOfTheMusic() throws Exception {
        addSong();
        editor.click(R.id.group_options); // the selected music's cut panel
        AudioCutFragment cut = editor.panel(AudioCutFragment.class);
        assertNotNull(cut);
        assertTrue(editor.leavesThePreviewVisible(cut));
        AudioCutSeekBar bar = editor.activity.findViewById(R.id.audio_cut_seek_bar);
        cut.onLeftChanged(bar, 0.25f); // the seek bar's handles dragged to a quarter and three quarters
        cut.onRightChanged(bar, 0.75f);
        editor.click(cut, R.id.btn_close);

        assertNull(editor.panel(AudioCutFragment.class));
        CopiedState clip = EntryStore.getInstance(editor.context).get(0);
        assertEquals(2_000_000L, clip.getTrimStart());
        assertEquals(6_000_000L, clip.getTrimEnd());
    }

    /** The cut panel's speed slider shows the music's speed (half speed: 50), not its length. */
    @Test
    public void theCutPanelShowsTheMusicsSpeed() throws Exception {
        addSong();
        EntryStore.getInstance(editor.context).get(0).setSpeed(0.5f);
        editor.click(R.id.group_options);
        AdsorptionSeekBar speed = editor.panel(AudioCutFragment.class).requireView().findViewById(R.id.adsorption_seek_bar);
        assertEquals(50f, speed.getProgress(), 0.01f);
    }

    /** The timeline moved by a finger under the music panel seeks: past the music, its tools go off. */
    @Test
    public void theMusicToolsGoOffWhenTheTimelineIsMovedPastTheMusic() throws Exception {
        addSong(1000);
        View options = editor.activity.findViewById(R.id.group_options);
        assertTrue(options.isClickable());
        View timeline = editor.activity.findViewById(R.id.timeline_seekbar);
        int x = timeline.getWidth() - 10;
        int y = timeline.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) { // to the left: later in the video
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x - 250, y, 0));
        editor.settle(500);

        assertFalse(options.isClickable());
    }

    /** Two fingers spread on the music timeline zoom the timeline bar beside it, which takes a swipe after. */
    @Test
    public void aPinchOnTheMusicTimelineZoomsTheTimelineBar() throws Exception {
        addSong();
        View panel = editor.activity.findViewById(R.id.timeline_panel);
        TimelineSeekBar bar = editor.activity.findViewById(R.id.timeline_seekbar);
        float before = CellItemHelper.getPerSecondRenderSize();
        EditorScreen.pinchOut(panel);
        editor.settle(1000);
        float scale = CellItemHelper.getPerSecondRenderSize();
        CellItemHelper.resetPerSecondRenderSize();
        assertTrue(scale > 2 * before);

        long at = bar.getCurrentUsInfo().timeUs;
        EditorScreen.swipeLeft(bar);
        editor.settle(500);
        assertTrue("the swipe moves the timeline bar", bar.getCurrentUsInfo().timeUs > at);
    }

    /** Save after music was added still opens the result screen (the music's bitrate is read from its file and length). */
    @Test
    public void saveWithMusicOpensTheResultScreen() throws Exception {
        ShadowStatFs.registerStats(new File("/"), 1_000_000, 500_000, 500_000);
        addSong();
        editor.click(R.id.btn_save);
        Intent next = null;
        for (int i = 0; i < 30 && (next = Shadows.shadowOf(editor.activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            editor.settle(100);
        }
        assertNotNull("the result screen opens", next);
        assertEquals(VideoResultActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The music list's add button asks the system's file picker for a piece of music to import. */
    @Test
    public void addMusicAsksTheSystemForAnAudioFile() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        Shadows.shadowOf(editor.activity.getApplication()).grantPermissions(PermissionHelper.getStoragePermissions());
        editor.click(R.id.tool_button_13);
        editor.click(R.id.tab_effect);
        editor.click(editor.panel(AudioSelectFragment.class), R.id.btnAdd);

        Intent pick = Shadows.shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
    }

    /** A song heard to its end plays again on the next tap of its row. */
    @Test
    public void aSongHeardToItsEndPlaysAgainOnTheNextTap() throws Exception {
        RecyclerView list = openMusicList(1000);
        list.getChildAt(0).performClick();
        editor.settle(1500); // heard to its end
        assertEquals(DrawableIds4.icPlay, playState(list));

        list.getChildAt(0).performClick();
        editor.settle(100);
        assertEquals(DrawableIds4.icPause, playState(list));
    }

    private static int playState(RecyclerView list) {
        ImageView state = list.getChildAt(0).findViewById(R.id.ivPlayState);
        return Shadows.shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    /** Opens the editor, then the music track, its music list, and uses the one song found. */
    private void addSong() throws Exception {
        addSong(8000);
    }

    private void addSong(long songMs) throws Exception {
        openMusicList(songMs).getChildAt(0).findViewById(R.id.btnUse).performClick();
        // the file is read on a background thread: give it real time
        for (int i = 0; i < 100 && EntryStore.getInstance(editor.context).size() == 0; i++) {
            Thread.sleep(20);
            editor.settle(50);
        }
        editor.settle(500);
    }

    /** Opens the editor, then the music track and its music list, which shows one song of songMs. */
    private RecyclerView openMusicList(long songMs) throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        TestMedia.mp4(movies, "song.m4a", songMs, 16, 16, true);
        editor.open(editor.mp4("a.mp4", 5000));
        Shadows.shadowOf(editor.activity.getApplication()).grantPermissions(PermissionHelper.getStoragePermissions());
        editor.click(R.id.tool_button_13);
        assertNotNull(editor.panel(VideoEditFragment.class));
        editor.click(R.id.tab_effect);
        assertNotNull(editor.panel(AudioSelectFragment.class));
        RecyclerView list = editor.activity.findViewById(R.id.audioList);
        assertEquals(1, list.getAdapter().getItemCount());
        return list;
    }

}
