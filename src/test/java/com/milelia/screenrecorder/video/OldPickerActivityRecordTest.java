package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.common.widget.BarView;
import com.milelia.screenrecorder.common.widget.ProgressView;
import com.milelia.screenrecorder.common.beans.MetadataInfo;
import com.milelia.screenrecorder.video.picker.MediaFileInfo;
import com.milelia.screenrecorder.video.picker.OldPickerActivityRecord;
import com.milelia.screenrecorder.video.picker.PreviewPlayer;
import java.io.File;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.TestMedia;
import unnamed.MediaFolder;

/**
 * The media picker (video.picker.OldPickerActivityRecord) opens and shows the files its scanner hands
 * it: videos in a grid with their folders, music in rows whose pick button answers the caller. The
 * scanner's media store columns are hidden strings, so on the host it finds nothing: the tests hand
 * the screen, once its scan is done, the folder a scan would give.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPickerActivityRecordTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(context.getCacheDir(), "media");

    @Test
    public void videosShowInTheGridAndTheFolderList() throws Exception {
        OldPickerActivityRecord picker = open(new Intent(context, OldPickerActivityRecord.class));
        File video = TestMedia.mp4(dir, "a.mp4", 3000, 1280, 720, true);
        picker.onMediaLoaded(folder(video, 1, new MetadataInfo(1280, 720, 3000)));
        settle();

        RecyclerView grid = picker.findViewById(R.id.mediaGrid);
        TextView length = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.labelText);
        assertEquals(View.VISIBLE, length.getVisibility());
        assertEquals("00:03", length.getText().toString());

        picker.findViewById(R.id.folderTitle).performClick();
        settle();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.folderPanel).getVisibility());
        RecyclerView folders = picker.findViewById(R.id.folderList);
        TextView name = folders.getLayoutManager().findViewByPosition(0).findViewById(R.id.titleText);
        assertEquals("media", name.getText().toString());
    }

    @Test
    public void thePickedPieceOfMusicGoesBackToTheCaller() throws Exception {
        // the picker's mode is an int extra under a hidden key: 3 is music
        OldPickerActivityRecord picker = open(new Intent(context, OldPickerActivityRecord.class).putExtra("", 3));
        File song = TestMedia.mp4(dir, "song.mp3", 8000, 16, 16, true);
        picker.onMediaLoaded(folder(song, 3, new MetadataInfo(8000)));
        settle();

        RecyclerView list = picker.findViewById(R.id.mediaGrid);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.actionButton).performClick();
        settle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(song.getAbsolutePath(), shadowOf(picker).getResultIntent().getData().getPath());
    }

    /** The music rows' player tells its listener which row was selected before the one tapped. */
    @Test
    public void tappingAnotherRowHandsTheListenerThePreviousSelection() {
        List<MediaFileInfo[]> changes = new java.util.ArrayList<>();
        PreviewPlayer player = new PreviewPlayer((prev, cur) -> changes.add(new MediaFileInfo[] {prev, cur}));
        MediaFileInfo first = new MediaFileInfo();
        first.setPath(new File(dir, "a.mp3").getAbsolutePath());
        MediaFileInfo second = new MediaFileInfo();
        second.setPath(new File(dir, "b.mp3").getAbsolutePath());
        View firstRow = row(player, first);
        View secondRow = row(player, second);

        firstRow.performClick();
        secondRow.performClick();

        assertEquals(2, changes.size());
        assertSame(first, changes.get(1)[0]);
        assertSame(second, changes.get(1)[1]);
    }

    /** A music row's views bound to the file; hands back the view whose tap plays it. */
    private View row(PreviewPlayer player, MediaFileInfo file) {
        ImageView playView = new ImageView(context);
        player.bind(new ImageView(context), playView, new BarView(context, null), new ProgressView(context, null), file);
        return playView;
    }

    /** Starts the picker and waits until its scan (on a thread of its own) has answered. */
    private OldPickerActivityRecord open(Intent intent) {
        OldPickerActivityRecord picker = Robolectric.buildActivity(OldPickerActivityRecord.class, intent).setup().get();
        View loading = picker.findViewById(R.id.loadingView);
        for (int i = 0; i < 100 && loading.getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        settle();
        return picker;
    }

    private static List<MediaFolder> folder(File file, int type, MetadataInfo metadata) {
        MediaFileInfo info = new MediaFileInfo();
        info.setPath(file.getAbsolutePath());
        info.setMediaType(type);
        info.setMetadata(metadata);
        info.size = file.length();
        MediaFolder folder = new MediaFolder();
        folder.folderName = file.getParentFile().getName();
        folder.mediaFiles = Collections.singletonList(info);
        return Collections.singletonList(folder);
    }

    private static void settle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
