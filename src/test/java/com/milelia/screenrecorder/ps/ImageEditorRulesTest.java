/*
 * Checks the editor's guards around saving, rotating and opening. Each test opens the editor on
 * the same 400x300 red picture and drives it through its save button, its rotate button or its
 * static startEditor entry. The outcome is read from the latest dialog, the next started activity,
 * the page held by GraphicsItemStore, or the latest toast. Storage state and free space are set
 * through Robolectric shadows before a save click. A refused save starts nothing, and a later
 * allowed save starts ImageResultActivity.
 */
package com.milelia.screenrecorder.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import testsupport.TestMedia;
import unnamed.CollageLayer;
import unnamed.GraphicsItemStore;
import unnamed.ItemResizer;
import unnamed.StringIds2;
import unnamed.ViewIds;

/** The rules the editor's save, rotate and open rest on: storage checks, quarter turns, bad files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File picture;

    @Before
    public void setUp() throws Exception {
        EditorTestSupport.mountStorage();
        // 400x300 is 4:3, which is why the page opens at 320x240, and red is what the pixel checks
        // below look for.
        picture = TestMedia.picture(app.getExternalFilesDir("Pictures"), "photo.jpg", 400, 300, Color.RED);
    }

    /**
     * Casts the newest shown dialog, so a dialog of another type fails here with a
     * ClassCastException.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the dialog's standard message view, so the assertions compare against the text as
     * rendered.
     */
    private static String message(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void saveIsRefusedWithoutMountedStorageAndOkSavesAgain() {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        // Unmounted before the click, so the save is refused with a dialog instead of starting the
        // result screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        editor.findViewById(ViewIds.saveButton).performClick();
        AlertDialog dialog = latestDialog();
        assertNotNull(dialog);
        // The message must hold both the ERROR_CAUSE_A string and the text 256, and the whole
        // message is printed if the check fails.
        assertTrue(message(dialog), message(dialog).contains(app.getString(StringIds2.ERROR_CAUSE_A)) && message(dialog).contains("256"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Storage is mounted again before OK is pressed, so the retry that OK triggers passes the
        // check and starts the result screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTestSupport.idle();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void saveNeedsTenMegabytesFree() {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        // Reset drops any stats registered earlier, so only the entry below answers for the root
        // path.
        ShadowStatFs.reset();
        // 2559 free blocks times 4096 is 10,481,664 bytes, which is 4,096 short of the 10,485,760
        // that 2560 blocks give, so the limit sits exactly at 2560 blocks.
        ShadowStatFs.registerStats(new File("/"), 100000, 2559, 2559); // 4 KB blocks: just under 10 MB
        editor.findViewById(ViewIds.saveButton).performClick();
        // This refusal's message carries 257 rather than the 256 of the unmounted case, which
        // tells the two refusals apart.
        assertTrue(message(latestDialog()).contains("257"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowStatFs.reset();
        ShadowStatFs.registerStats(new File("/"), 100000, 2560, 2560); // 10 MB
        // The same editor saves again, so the earlier refusal does not leave it stuck.
        editor.findViewById(ViewIds.saveButton).performClick();
        EditorTestSupport.idle();
        assertEquals(ImageResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quarterTurnsSwapTheCanvasAndFourBringItBack() {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        CollageLayer page = GraphicsItemStore.getInstance(app).getCollage();
        // Each quarter turn gives the page the picture's ratio inside the same area. After 90 and
        // 270 degrees it is 3:4, since 357 × 3/4 = 267.75, rounded to 268. After 180 and 0 degrees
        // it is 4:3, since 320 × 3/4 = 240.
        int[][] sizes = {{268, 357}, {320, 240}, {268, 357}, {320, 240}};
        // The fourth turn wraps to 0, not 360.
        float[] turns = {90f, 180f, 270f, 0f};
        for (int i = 0; i < 4; i++) {
            editor.findViewById(ViewIds.btn_fast).performClick();
            EditorTestSupport.idle();
            assertEquals(turns[i], GraphicsItemStore.getInstance(app).getSelectedClip().getRotation(), 0f);
            assertEquals(sizes[i][0], page.getWidth());
            assertEquals(sizes[i][1], page.getHeight());
        }
        // (160, 120) is the centre of the 320x240 page, checked after the fourth turn to show the
        // picture still fills it.
        assertTrue(EditorTestSupport.isRed(EditorTestSupport.pixel(editor.findViewById(ViewIds.item_view), 160, 120)));
    }

    @Test
    public void aDrawAreaWithNoWidthLeavesThePageAsItIs() {
        EditorTestSupport.openEditor(picture);
        CollageLayer page = GraphicsItemStore.getInstance(app).getCollage();
        // A draw area 0 wide and 240 high leaves the page at the 320x240 it got on opening,
        // instead of laying it out to nothing.
        ItemResizer.create(app, null).updateLayout(new Rect(0, 0, 0, 240), true);
        assertEquals(320, page.getWidth());
        assertEquals(240, page.getHeight());
    }

    @Test
    public void theEditorIsNotOpenedOnAMissingFile() {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        // Called from the open editor with a path that does not exist, so no activity is started
        // and the invalidFileMessage toast is shown instead.
        ImageEditActivity.startEditor(editor, new File(picture.getParentFile(), "gone.jpg").getAbsolutePath(), 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(StringIds2.invalidFileMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theResultScreenReportsAPictureItCannotWrite() throws Exception {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        editor.findViewById(ViewIds.saveButton).performClick();
        EditorTestSupport.idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A plain file takes the place of the output's folder, so the result path under it cannot
        // be created and the write fails.
        File blocker = new File(app.getExternalFilesDir("Edited"), "not-a-folder");
        blocker.createNewFile();
        // Put last under the shared "" key, so this path overrides what the editor put there.
        intent.putExtra("", new File(blocker, "result.jpg").getAbsolutePath());
        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class, intent).setup().get();
        // Several idle passes give the result screen's write time to fail and report before its
        // views are read.
        for (int i = 0; i < 5; i++) {
            EditorTestSupport.idle();
        }
        android.widget.TextView message = result.findViewById(ViewIds.u4);
        assertEquals(app.getString(StringIds2.result_failed), message.getText().toString());
        assertEquals(android.view.View.GONE, result.findViewById(ViewIds.v4).getVisibility());
    }
}
