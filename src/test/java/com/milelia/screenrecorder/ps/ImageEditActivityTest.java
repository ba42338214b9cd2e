package com.milelia.screenrecorder.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.widget.ImageEditLayoutView;
import java.io.File;
import java.io.FileInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import testsupport.TestMedia;
import unnamed.ClipImageItem;
import unnamed.CollageLayer;
import unnamed.GraphicsItemStore;
import unnamed.ImageLayer;
import unnamed.MediaFileUtils;
import unnamed.Size2;
import unnamed.TextItem;
import unnamed.ViewIds;

/**
 * The image editor (job 1): opened on a 400x300 picture it lays the picture out on a canvas of the
 * picture's ratio, its rotate action turns picture and canvas, text and sticker items are drawn on
 * it, and save opens the result screen, which writes the edited picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File picture;
    private File stickerArt;

    @Before
    public void setUp() throws Exception {
        EditorTestSupport.mountStorage();
        File dir = app.getExternalFilesDir("Pictures");
        picture = TestMedia.picture(dir, "photo.jpg", 400, 300, Color.RED);
        stickerArt = TestMedia.picture(dir, "sticker.png", 40, 40, Color.BLUE);
    }

    @Test
    public void editsAndSavesThePicture() throws Exception {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        GraphicsItemStore store = GraphicsItemStore.getInstance(app);
        CollageLayer page = store.getCollage();
        ClipImageItem image = store.getSelectedClip();
        assertEquals(picture.getAbsolutePath(), image.getPath());
        assertEquals(320, page.getWidth());
        assertEquals(240, page.getHeight());
        ItemView itemView = editor.findViewById(ViewIds.item_view);
        assertTrue("the picture is drawn", EditorTestSupport.isRed(EditorTestSupport.pixel(itemView, 160, 120)));

        // The mode panel's rotate action turns the picture a quarter: the canvas takes its 3:4 ratio.
        editor.findViewById(ViewIds.btn_fast).performClick();
        EditorTestSupport.idle();
        assertEquals(90f, image.getRotation(), 0f);
        assertEquals(268, page.getWidth());
        assertEquals(357, page.getHeight());

        // A text and a sticker are placed on the canvas as the editors place them (as store items).
        TextItem text = new TextItem(app);
        text.setText("HELLO");
        text.setLayoutWidth(page.getWidth());
        text.setLayoutHeight(page.getHeight());
        text.initLayout();
        text.refreshLayout();
        store.addItem(text);
        ImageLayer sticker = new ImageLayer(app);
        sticker.setWidth(page.getWidth());
        sticker.setHeight(page.getHeight());
        sticker.setRenderSize(new Size2(page.getWidth(), page.getHeight()));
        sticker.initLayout();
        // By its path: the sticker cache takes every uri for one of its own pictures (their prefix is
        // hidden, so "") and reads it as a file path. Its size is read through the content resolver,
        // which Robolectric answers only for registered uris.
        Uri stickerUri = Uri.parse(stickerArt.getAbsolutePath());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(stickerUri, () -> {
            try {
                return new FileInputStream(stickerArt);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(sticker.loadImage(stickerUri));
        store.addItem(sticker);
        assertTrue(store.getItems().contains(text) && store.getItems().contains(sticker));

        editor.findViewById(ViewIds.saveButton).performClick();
        EditorTestSupport.idle();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(editor.isFinishing());

        // The output path goes under the same (hidden, so "") key as the picture list, which is put
        // last and wins: the result screen is handed the path as its extra would carry it.
        File out = new File(app.getExternalFilesDir("Edited"), "edited.jpg");
        result.putExtra("", out.getAbsolutePath());
        Robolectric.buildActivity(ImageResultActivity.class, result).setup();
        EditorTestSupport.waitFor(out);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(out)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull(saved);
        // The page (268x357) scaled to the export size the 320 px wide screen gives: 240 x 319.
        assertEquals(240, saved.getWidth());
        assertEquals(319, saved.getHeight());
        assertTrue("the picture fills the page", EditorTestSupport.isRed(saved.getPixel(5, 5)));
        assertTrue("the sticker is in the picture", EditorTestSupport.count(saved, EditorTestSupport::isBlue) > 100);
        assertTrue("the text is in the picture", EditorTestSupport.count(saved, EditorTestSupport::isLight) > 10);
    }

    /**
     * With the collage panel shown (its photo list under a 200 px bottom layout), a drag up from the
     * list, released, docks the picture at the top: a third of the screen stays, the rest moves up.
     */
    @Test
    public void aDragUpInTheCollagePanelDocksThePicture() throws Exception {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        ImageEditLayoutView layout = editor.findViewById(ViewIds.edit_layout);
        View content = layout.findViewById(ViewIds.content_container);
        layout.findViewById(ViewIds.recycler_view).setVisibility(View.VISIBLE);
        layout.setBottomLayoutMeasuredHeight(200);
        layout.setCollageFragmentIsShown(true);
        EditorTestSupport.idle();

        View bottom = layout.findViewById(ViewIds.bottom_view);
        float x = layout.getWidth() / 2f;
        float y = bottom.getTop() + 20;
        long t = SystemClock.uptimeMillis();
        touch(layout, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(layout, t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y - 10 * i);
        }
        touch(layout, t, t + 176, MotionEvent.ACTION_UP, x, y - 100);
        EditorTestSupport.idle();
        EditorTestSupport.idle();

        int dock = content.getHeight() - MediaFileUtils.getMaxScreenSide(editor) / 3;
        assertTrue(dock > 0);
        assertEquals(-dock, content.getTranslationY(), 1f);
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
