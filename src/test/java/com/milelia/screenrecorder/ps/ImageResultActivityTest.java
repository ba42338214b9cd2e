package com.milelia.screenrecorder.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import testsupport.TestMedia;
import unnamed.Bounds;
import unnamed.GraphicsItemStore;
import unnamed.ViewIds;

/**
 * The image result screen (job 3): it writes the edited picture and shows it, its share asks the
 * share screen for the file, and back reopens the editor on the same session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File picture;

    @Before
    public void setUp() throws Exception {
        EditorTestSupport.mountStorage();
        picture = TestMedia.picture(app.getExternalFilesDir("Pictures"), "photo.png", 400, 300, Color.RED);
    }

    @Test
    public void showsSharesAndGoesBack() {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        editor.findViewById(ViewIds.btn_fast).performClick();
        EditorTestSupport.idle();
        editor.findViewById(ViewIds.saveButton).performClick();
        EditorTestSupport.idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        File out = new File(app.getExternalFilesDir("Edited"), "result.jpg");
        intent.putExtra("", out.getAbsolutePath());
        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class, intent).setup().get();
        EditorTestSupport.waitFor(out);

        ImageView photo = result.findViewById(ViewIds.result_photo);
        assertNotNull("the picture is shown", photo.getDrawable());
        assertEquals(3f / 4f, (float) photo.getDrawable().getIntrinsicWidth() / photo.getDrawable().getIntrinsicHeight(), 0.02f);
        assertEquals(View.VISIBLE, result.findViewById(ViewIds.p5).getVisibility());

        // Share hands the file to the share screen through the router; that route's path is hidden.
        ShadowLog.clear();
        result.findViewById(ViewIds.p5).performClick();
        assertTrue(Bounds.pending);
        assertSame(result, Bounds.owner);
        assertTrue(ShadowLog.getLogsForTag("Router").stream().anyMatch(l -> l.msg.contains("no route for path ''")));

        result.findViewById(ViewIds.s4).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(result.isFinishing());

        // The editor's extras share the hidden key ("") and the last, a flag, wins: the editor is
        // started with the picture list the hop would carry, and finds the session as it was left.
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(picture.getAbsolutePath()));
        back.putStringArrayListExtra("", paths);
        ImageEditActivity reopened = Robolectric.buildActivity(ImageEditActivity.class, back).setup().get();
        EditorTestSupport.idle();
        assertNotNull(GraphicsItemStore.getInstance(app).getSelectedClip());
        assertEquals(90f, GraphicsItemStore.getInstance(app).getSelectedClip().getRotation(), 0f);
        assertTrue(EditorTestSupport.isRed(EditorTestSupport.pixel(reopened.findViewById(ViewIds.item_view), 100, 150)));
    }
}
