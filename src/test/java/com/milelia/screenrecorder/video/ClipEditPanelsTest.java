package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.fenmelio.android.verticalslidevar.AdsorptionSeekBar;
import com.google.android.material.tabs.TabLayout;
import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.video.fragment.video.RulerFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoTrimFragment;
import com.milelia.screenrecorder.video.fragment.video.VideoTrimFragment2;
import com.milelia.screenrecorder.video.fragment.video.VideoVolumeFragment;
import com.milelia.screenrecorder.video.widget.RulerSeekBar;
import com.milelia.screenrecorder.video.widget.VideoTimeSeekBar;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import testsupport.TestMedia;
import unnamed.ExportConfig;
import unnamed.LottieStatusFragment;
import unnamed.MediaItem;
import unnamed.ViewIds;

/**
 * The clip panels change the clip on the timeline: trim keeps a range, cut takes one out (two clips
 * stay), speed and volume change the clip. Each panel is opened as the editor opens it: the trim
 * panels by the screen's own calls (the route to them goes through hidden intent flags), the trim
 * and cut panel, speed and volume from the tools bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipEditPanelsTest {
    private EditorScreen screen;

    @Before
    public void open() throws Exception {
        screen = EditorScreen.open(EditorScreen.mp4("clip.mp4", 4000));
    }

    @After
    public void close() {
        screen.close();
        ExportTesting.tearDown();
    }

    @Test
    public void trimToOneToThreeSecondsLeavesATwoSecondClip() {
        screen.activity.showTrimFragment();
        EditorScreen.settle(500);
        Fragment panel = panel(VideoTrimFragment.class);
        VideoTimeSeekBar range = panel.getView().findViewById(ViewIds.J6);

        range.setStartProgress(0.25f);
        range.setEndProgress(0.75f);
        panel.getView().findViewById(ViewIds.k8).performClick();
        EditorScreen.settle(500);

        MediaItem clip = screen.clips().get(0);
        assertEquals(Arrays.asList(2_000_000L), EditorScreen.lengths(screen.clips()));
        assertEquals(1_000_000L, clip.getStartTime());
        assertEquals(3_000_000L, clip.getEndTime());
        assertEquals(Arrays.asList("00:02"), screen.rowDurations());
        assertEquals("00:02.0", screen.text(ViewIds.tv_total_time));
        assertNull("the panel closes", panel(VideoTrimFragment.class));
    }

    @Test
    public void cuttingOutTheMiddleLeavesTwoClips() {
        screen.activity.showRecordTrimFragment();
        EditorScreen.settle(500);
        Fragment panel = panel(VideoTrimFragment2.class);
        TabLayout tabs = panel.getView().findViewById(ViewIds.tab_layout);
        VideoTimeSeekBar range = panel.getView().findViewById(ViewIds.time_seek_bar);

        tabs.getTabAt(1).select();
        EditorScreen.settle(200);
        range.setStartProgress(0.25f);
        range.setEndProgress(0.75f);
        panel.getView().findViewById(ViewIds.btn_apply).performClick();
        EditorScreen.settle(500);

        assertEquals(Arrays.asList(1_000_000L, 1_000_000L), EditorScreen.lengths(screen.clips()));
        assertEquals(0L, screen.clips().get(0).getStartTime());
        assertEquals(3_000_000L, screen.clips().get(1).getStartTime());
        assertEquals(Arrays.asList("00:01", "00:01"), screen.rowDurations());
        assertNull("the panel closes", panel(VideoTrimFragment2.class));
    }

    /** The tools bar's trim opens the trim panel on the clip under the playhead (here the second). */
    @Test
    public void theToolsBarsTrimTrimsTheCurrentClip() throws Exception {
        screen.importClips(EditorScreen.mp4("second.mp4", 8000));
        screen.activity.presenter.seekTo(1, 1_000_000L, true, true);
        EditorScreen.settle(300);
        screen.click(ViewIds.tool_button_14);
        EditorScreen.settle(500);
        Fragment panel = panel(VideoTrimFragment2.class);
        VideoTimeSeekBar range = panel.getView().findViewById(ViewIds.time_seek_bar);

        range.setStartProgress(0.25f);
        range.setEndProgress(0.75f);
        panel.getView().findViewById(ViewIds.btn_apply).performClick();
        EditorScreen.settle(500);

        assertEquals(Arrays.asList(4_000_000L, 4_000_000L), EditorScreen.lengths(screen.clips()));
        assertEquals(2_000_000L, screen.clips().get(1).getStartTime());
        assertEquals(6_000_000L, screen.clips().get(1).getEndTime());
        assertEquals(0L, screen.clips().get(0).getStartTime());
        assertNull("the panel closes", panel(VideoTrimFragment2.class));
    }

    /**
     * A clip too large for the editor (its shorter side over 2160) goes, as JSON, to the dialog that
     * converts it (the view's openClipEditor): the dialog's presenter reads that clip and the export
     * service converts it (the muxer waits until the dialog is connected, as a long conversion does).
     * The converted file is then read by Muxer.fillVideoFileInfo, whose answer's separator and keys are
     * hidden (""), so that read fails: the dialog offers a retry, no clip comes; its cancel exits the editor.
     */
    @Test
    public void aClipTooLargeToEditGoesToTheConvertingDialog() throws Exception {
        screen.close();
        ExportTesting.setUp();
        ShadowStatFs.registerStats(new File("/"), 100000, 50000, 50000);
        File large = TestMedia.mp4(EditorScreen.mp4("clip.mp4", 4000).getParentFile(), "large.mp4", 4000, 4096, 2304, true);
        ReentrantLock muxer = ExportTesting.muxerLock();
        muxer.lock();
        try {
            screen = EditorScreen.open(large);
        } finally {
            muxer.unlock();
        }

        Fragment dialog = panel(LottieStatusFragment.class);
        assertNotNull(dialog);
        Object presenter = ReflectionHelpers.getField(dialog, "presenter");
        assertEquals(large.getAbsolutePath(), ((MediaItem) ReflectionHelpers.getField(presenter, "recording")).getFilePath());
        assertEquals(0, screen.clips().size());

        Object conversion = ReflectionHelpers.getField(presenter, "sessionController");
        File output = new File(((ExportConfig) ReflectionHelpers.getField(conversion, "fileInfo")).outputPath);
        View retry = dialog.getView().findViewById(ViewIds.x0);
        assertTrue(screen.waitUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        assertEquals("the muxer wrote the converted file", large.length(), output.length());
        assertEquals(0, screen.clips().size());

        dialog.getView().findViewById(ViewIds.Z).performClick();
        EditorScreen.settle(1500);
        assertNull(panel(LottieStatusFragment.class));
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void doubleSpeedHalvesTheClip() {
        screen.click(ViewIds.tool_button_35);
        RulerFragment panel = (RulerFragment) panel(RulerFragment.class);
        RulerSeekBar ruler = panel.getView().findViewById(ViewIds.ruler_seek_bar);

        // the ruler's drag, as the ruler reports it to its listener (the panel)
        panel.onTrackingStarted(ruler);
        panel.onValueChanged(ruler, 2.0f, true);
        panel.onTrackingStopped(ruler);
        EditorScreen.settle(200);
        panel.getView().findViewById(ViewIds.apply_button).performClick();
        EditorScreen.settle(500);

        assertEquals(2.0f, screen.clips().get(0).getSpeed(), 0.001f);
        assertEquals(Arrays.asList(2_000_000L), EditorScreen.lengths(screen.clips()));
        assertEquals(Arrays.asList("00:02"), screen.rowDurations());
    }

    /** The speed ruler laid out again at another width (a window resized) keeps one set of ticks, at their new places. */
    @Test
    public void theSpeedRulerLaidOutAgainKeepsOneSetOfTicks() {
        screen.click(ViewIds.tool_button_35);
        RulerSeekBar ruler = panel(RulerFragment.class).getView().findViewById(ViewIds.ruler_seek_bar);
        int width = ruler.getWidth() / 2;
        ruler.layout(0, 0, width, ruler.getHeight());

        List<RulerSeekBar.Ruler> rulers = ReflectionHelpers.getField(ruler, "rulers");
        List<?> labels = ReflectionHelpers.getField(ruler, "labels");
        List<?> subRulers = ReflectionHelpers.getField(ruler, "subRulers");
        List<Float> stops = ReflectionHelpers.getField(ruler, "stops");
        assertEquals(5, rulers.size());
        assertEquals(5, labels.size());
        assertEquals(16, subRulers.size());
        assertEquals(width - 16f, rulers.get(4).getCenter().x, 0.5f); // 16 dp of padding
        assertEquals("no stop is left from the old width", rulers.get(4).getCenter().x, Collections.max(stops), 0f);
    }

    @Test
    public void volumeAtAQuarterIsKeptOnTheClip() {
        screen.click(ViewIds.tool_button_32);
        VideoVolumeFragment panel = (VideoVolumeFragment) panel(VideoVolumeFragment.class);
        AdsorptionSeekBar volume = panel.getView().findViewById(ViewIds.volume_seek_bar);

        panel.onStartTrackingTouch(volume);
        volume.setProgress(25f);
        panel.onProgressChanged(volume, 25f, true);
        panel.onStopTrackingTouch(volume);
        EditorScreen.settle(200);
        panel.getView().findViewById(ViewIds.btn_apply).performClick();
        EditorScreen.settle(500);

        assertEquals(0.25f, screen.clips().get(0).getVolume(), 0.001f);
        assertEquals(Arrays.asList(4_000_000L), EditorScreen.lengths(screen.clips()));
    }

    /** The clip's file details sent through a Parcel (as an intent extra carries them) keep its file and crop. */
    @Test
    public void theClipsFileInfoKeepsItsPathAndCropThroughAParcel() {
        VideoFileInfo info = (VideoFileInfo) screen.clips().get(0).getVideoInfo().clone();
        info.setCropLeft(0.25);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoFileInfo copy = VideoFileInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(info.getPath(), copy.getPath());
        assertEquals(0.25, copy.getCropLeft(), 0);
        assertTrue(copy.isAvailable());
        assertEquals(info.getDuration(), copy.getDuration(), 0);
    }

    private Fragment panel(Class<? extends Fragment> type) {
        return screen.activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }
}
