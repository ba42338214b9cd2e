package com.milelia.screenrecorder.ps.imgbrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import com.milelia.screenrecorder.ps.ImageEditActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import testsupport.TestMedia;
import unnamed.BrushCanvasView;
import unnamed.ViewIds;

/**
 * The brush screen (job 2). The editor's brush action opens it with the picture's uri, its crop and
 * filters, all under the hidden key "": the flag put last wins, so the screen gets no picture. The
 * test hands the screen the picture and the crop (the two extras it reads) and draws a stroke; its
 * apply saves under a name made of hidden text (the crop folder itself), so the editor is reopened
 * without a new file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrushActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = ImageBrushActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void editorOpensTheBrushWhichDrawsAndReturns() throws Exception {
        File picture = TestMedia.picture(app.getExternalFilesDir("Pictures"), "photo.jpg", 400, 300, Color.BLUE);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // A new editing session, as the launcher starts one.
        unnamed.GraphicsItemStore.getInstance(app).clear();
        unnamed.PageExporter.getInstance(app).stop();
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class,
                new Intent(app, ImageEditActivity.class).putStringArrayListExtra("", paths)).setup().get();
        idle();
        editor.findViewById(ViewIds.btn_exit).performClick();
        idle();
        Intent hop = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageBrushActivity.class.getName(), hop.getComponent().getClassName());
        assertTrue(editor.isFinishing());

        // As the editor starts it, the screen finds no picture and says so.
        Robolectric.buildActivity(ImageBrushActivity.class, hop).setup();
        idle();
        assertEquals(app.getString(unnamed.StringIds2.image_load_failed), ShadowToast.getTextOfLatestToast());

        // With the picture and its (whole-picture) crop handed in, it shows the picture to draw on.
        ActivityController<ImageBrushActivity> controller =
                Robolectric.buildActivity(ImageBrushActivity.class, new Intent(app, ImageBrushActivity.class)).create();
        ImageBrushActivity brush = controller.get();
        set(brush, "imageUri", Uri.fromFile(picture));
        set(brush, "cropFilter", new ISCropFilter());
        controller.start().resume().visible();
        idle();
        ViewGroup frame = brush.findViewById(ViewIds.drag_layout);
        BrushCanvasView canvas = (BrushCanvasView) frame.getChildAt(0);
        assertNotNull(canvas.getBitmap());
        assertEquals(4f / 3f, (float) canvas.getWidth() / canvas.getHeight(), 0.02f);
        assertEquals(View.GONE, brush.findViewById(ViewIds.loading_view).getVisibility());

        float y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, 20, y);
        touch(canvas, MotionEvent.ACTION_MOVE, canvas.getWidth() / 2f, y);
        touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() - 20, y);
        assertTrue(canvas.hasEdits());
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        int onStroke = shown.getPixel(canvas.getWidth() / 2, Math.round(y));
        int offStroke = shown.getPixel(canvas.getWidth() / 2, 5);
        assertTrue("the stroke is drawn", Color.red(onStroke) > 200 && Color.blue(onStroke) < 60);
        assertTrue("the picture is under it", Color.blue(offStroke) > 200 && Color.red(offStroke) < 60);

        brush.findViewById(ViewIds.btn_apply).performClick();
        idle();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(brush.isFinishing());
    }

    /** A picture that can't be loaded: the screen says so and goes back to the editor. */
    @Test
    public void aPictureThatFailsToLoadGoesBackToTheEditor() {
        ImageBrushActivity brush = Robolectric.buildActivity(ImageBrushActivity.class, new Intent(app, ImageBrushActivity.class)).setup().get();
        idle();

        assertEquals(app.getString(unnamed.StringIds2.image_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, brush.findViewById(ViewIds.loading_view).getVisibility());
        assertEquals(ImageEditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(brush.isFinishing());
    }
}
