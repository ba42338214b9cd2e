/*
 * Exercises PhotoViewerActivity with three generated pictures in the app's Screenshots folder,
 * passed as a path list in the launch intent. Tests page with the ViewPager, press delete and
 * answer the confirmation dialog. They then check the file on disk, the adapter count, the current
 * page and the title. Edit must start ImageEditActivity on the picture shown. Deletion finishes on
 * another thread, so each step that can start it is followed by idle, which mixes looper time with
 * real sleeps. GraphicsMode NATIVE lets the generated bitmaps be written and decoded with real
 * pixels.
 */
package com.milelia.screenrecorder.home.detail.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import com.milelia.screenrecorder.ps.ImageEditActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import testsupport.TestMedia;
import unnamed.ResourceIds8;
import unnamed.ViewIds2;

/**
 * The photo viewer (job 4): it pages through the pictures it is given, deletes the shown one from
 * disk and from the pager, and opens the image editor on it. The pictures come as the string list
 * under the (hidden, so "") key, as the screenshots list hands them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File first;
    private File second;
    private File third;

    @Before
    public void pictures() throws Exception {
        // The three names differ, so the title text tells which page is shown; the sizes and
        // colours differ as well.
        File dir = app.getExternalFilesDir("Screenshots");
        first = TestMedia.picture(dir, "shot1.jpg", 400, 300, Color.RED);
        second = TestMedia.picture(dir, "shot2.png", 300, 400, Color.GREEN);
        third = TestMedia.picture(dir, "shot3.jpg", 200, 200, Color.BLUE);
    }

    /**
     * Paths go in as absolute strings; open idles after setup so the first page and its title are
     * in place before any assertion.
     */
    private PhotoViewerActivity open(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        Intent intent = new Intent(app, PhotoViewerActivity.class).putStringArrayListExtra("", paths);
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    /** Lets the delete thread finish and runs what it posts to the main thread. */
    private static void idle() {
        // Twenty rounds of 50 ms looper time and 10 ms real sleep: about 200 ms of real time for
        // the delete thread and 1000 ms of looper time for what it posts back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String title(PhotoViewerActivity viewer) {
        return ((TextView) viewer.findViewById(ViewIds2.titleText)).getText().toString();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the delete asks first", dialog);
        // The positive button is what starts the delete; idle then waits for the thread and its
        // posted pager update.
        dialog.findViewById(ResourceIds8.positiveButton).performClick();
        idle();
    }

    @Test
    public void pagesDeletesAndEdits() {
        PhotoViewerActivity viewer = open(first, second, third);
        ViewPager pager = viewer.findViewById(ViewIds2.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("shot1.jpg", title(viewer));

        // The title follows the page only after the looper runs, hence the idle before reading it.
        pager.setCurrentItem(1);
        idle();
        assertEquals("shot2.png", title(viewer));

        viewer.findViewById(ViewIds2.deleteButton).performClick();
        confirm();
        assertFalse(second.exists());
        assertEquals(2, pager.getAdapter().getCount());
        // Deleting page 1 of three keeps index 1 current, which now holds the former third
        // picture: shot3 moves from index 2 to 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("shot3.jpg", title(viewer));
        assertTrue(first.exists() && third.exists());

        // The edit button hides on pictures whose name ends with the (hidden, so "") GIF extension,
        // which with the hidden text is every name; its action still opens the editor.
        viewer.findViewById(ViewIds2.editButton).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets a one-item list holding the picture shown after the delete, not the
        // deleted one.
        assertEquals(Arrays.asList(third.getAbsolutePath()), editor.getStringArrayListExtra(""));
        // Opening the editor also finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deletingTheLastPageShowsTheOneBeforeAndCancelKeepsTheFile() {
        PhotoViewerActivity viewer = open(first, second, third);
        ViewPager pager = viewer.findViewById(ViewIds2.viewPager);
        pager.setCurrentItem(2);
        idle();

        viewer.findViewById(ViewIds2.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(ResourceIds8.negativeButton).performClick();
        idle();
        // After cancel, the file stays on disk and the pager still has all three pages.
        assertTrue(third.exists());
        assertEquals(3, pager.getAdapter().getCount());

        viewer.findViewById(ViewIds2.deleteButton).performClick();
        confirm();
        assertFalse(third.exists());
        assertEquals(2, pager.getAdapter().getCount());
        // With the last of three deleted, index 2 no longer exists, so the pager falls back to
        // index 1, the second picture.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("shot2.png", title(viewer));
    }

    @Test
    public void deletingTheOnlyPictureClosesTheViewer() {
        PhotoViewerActivity viewer = open(first);
        viewer.findViewById(ViewIds2.deleteButton).performClick();
        confirm();
        assertFalse(first.exists());
        // With no pages left, the viewer finishes instead of showing an empty pager.
        assertTrue(viewer.isFinishing());
    }
}
