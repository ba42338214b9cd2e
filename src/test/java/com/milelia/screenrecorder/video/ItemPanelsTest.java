package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.fragment.video.StickerPagerFragment;
import com.milelia.screenrecorder.video.fragment.video.TimelineEditFragment2;
import com.milelia.screenrecorder.video.fragment.video.VideoInputFragment;
import com.milelia.screenrecorder.video.track.TimelineDelegate;
import com.milelia.screenrecorder.video.track.layouts.MarkerDrawable;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;
import com.milelia.screenrecorder.video.track.seekbar.TimelineSeekBar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ClipInfo;
import unnamed.GraphicsItemStore;
import unnamed.ImageLayer;
import unnamed.ItemUtils;
import unnamed.TextItem;
import unnamed.TextStyle;

/** The panels that put items over the video: text and stickers. */
@RunWith(RobolectricTestRunner.class)
public class ItemPanelsTest {

    @Rule
    public final EditorPanels editor = new EditorPanels();

    @Test
    public void typedTextBecomesATextItemOverTheVideo() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.click(R.id.tool_button_6);
        assertNotNull(editor.panel(VideoInputFragment.class));
        EditText input = editor.activity.findViewById(R.id.input_text);
        input.setText("Hello");
        editor.settle(200);
        editor.click(R.id.back_button);
        editor.settle(500);

        assertNull("the panel closes", editor.panel(VideoInputFragment.class));
        GraphicsItemStore items = GraphicsItemStore.getInstance(editor.context);
        TextItem text = items.getTextItem();
        assertEquals(1, items.getItems().size());
        assertEquals("Hello", text.getText());
        // laid out in the preview (its box has a size) and shown from the playhead on
        assertTrue(text.getBounds().width() > 0 && text.getBounds().height() > 0);
        assertEquals(0, text.getStartTime());
        assertTrue(text.getEndTime() > 0);
    }

    /** Back with nothing typed closes the text panel and leaves no item ("Tap to edit" is no text). */
    @Test
    public void backWithNothingTypedLeavesNoTextItem() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.click(R.id.tool_button_6);
        assertEquals(1, GraphicsItemStore.getInstance(editor.context).getItems().size());
        editor.activity.onBackPressed();
        editor.settle(500);

        assertNull(editor.panel(VideoInputFragment.class));
        assertEquals(0, GraphicsItemStore.getInstance(editor.context).getItems().size());
    }

    /**
     * The sticker panel opens from the tools and puts the preview's items in sticker mode. (Its pages
     * show nothing: their arguments share the hidden key "". A sticker handed to it is not placed: its
     * picture can't be read, since BitmapCache2's uri prefix is a hidden string that every uri starts
     * with, so each one is read as a plain file path.)
     */
    @Test
    public void theStickerPanelPutsTheItemsInStickerMode() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.click(R.id.tool_button_5);
        assertNotNull(editor.panel(StickerPagerFragment.class));
        GraphicsItemStore items = GraphicsItemStore.getInstance(editor.context);
        assertTrue(items.isSelectable(new ImageLayer(editor.context)));
        assertFalse(items.isSelectable(new TextItem(editor.context)));

    }

    /** Dragging an item's start left past its source's start keeps the item's end in place. */
    @Test
    public void aStartDraggedPastTheSourceStartKeepsTheEnd() {
        CellItemHelper.resetPerSecondRenderSize();
        ClipInfo item = new ClipInfo();
        ItemUtils.setTimes(item, 2_000_000L, 0L, 3_000_000L);
        long end = item.getTimelineEnd();
        ItemUtils.applySeekStart(item, CellItemHelper.timestampUsConvertOffset(-1_000_000L));
        assertEquals(0L, item.getTrimStart());
        assertEquals(end, item.getTimelineEnd());
    }

    /** A tap, then a one-finger drag begun elsewhere soon after, is no double tap: the text is not zoomed. */
    @Test
    public void aTapThenADragElsewhereLeavesTheTextsSize() throws Exception {
        editor.open(editor.mp4("a.mp4", 5000));
        editor.click(R.id.tool_button_6);
        ((EditText) editor.activity.findViewById(R.id.input_text)).setText("Hello");
        editor.settle(200);
        TextItem text = GraphicsItemStore.getInstance(editor.context).getTextItem();
        float scale = text.getRelativeScale();
        View view = editor.activity.findViewById(R.id.item_view);
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 300, 120);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, 300, 120);
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_MOVE, 20, 50);
        touch(view, t + 150, t + 250, MotionEvent.ACTION_MOVE, 20, 90);
        touch(view, t + 150, t + 300, MotionEvent.ACTION_UP, 20, 90);
        assertEquals(scale, text.getRelativeScale(), 0.01f);
    }

    /**
     * The item timeline's range, whose handle is taken again after a finished drag (which forgets the
     * range's saved bounds), draws with its keyframe marks.
     */
    @Test
    public void aRangeTakenByItsHandleAfterAFinishedDragDraws() throws Exception {
        Class<?> type = Class.forName("com.milelia.screenrecorder.video.track.layouts.TrimRange");
        java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor(android.content.Context.class, View.class, TextStyle.class);
        make.setAccessible(true);
        TextStyle style = new TimelineDelegate(editor.context).getSliderState();
        Object range = make.newInstance(editor.context, new View(editor.context), style);
        RectF bounds = new RectF(100, 0, 300, 60);
        call(range, "setMode", int.class, 3);
        call(range, "setBounds", RectF.class, bounds);
        call(range, "reset", null, null);
        call(range, "setMode", int.class, 0);
        call(range, "setBounds", RectF.class, bounds);
        call(range, "setOverlayDrawable", Drawable.class, new MarkerDrawable(editor.context));
        call(range, "draw", Canvas.class, new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)));
    }

    /** Two fingers spread on the item timeline zoom the timeline bar beside it, which takes a swipe after. */
    @Test
    public void aPinchOnTheItemTimelineZoomsTheTimelineBar() throws Exception {
        editor.open(editor.mp4("a.mp4", 4000));
        editor.click(R.id.tool_button_5);
        editor.click(R.id.btnClose);
        assertNotNull(editor.panel(TimelineEditFragment2.class));
        View panel = editor.activity.findViewById(R.id.second_timeline_panel);
        TimelineSeekBar bar = editor.activity.findViewById(R.id.timeline_seekbar);
        float before = CellItemHelper.getPerSecondRenderSize();
        EditorScreen.pinchOut(panel);
        editor.settle(1000);
        assertTrue(CellItemHelper.getPerSecondRenderSize() > 2 * before);

        long at = bar.getCurrentUsInfo().timeUs;
        EditorScreen.swipeLeft(bar);
        editor.settle(500);
        assertTrue("the swipe moves the timeline bar", bar.getCurrentUsInfo().timeUs > at);
        CellItemHelper.resetPerSecondRenderSize();
    }

    private static void call(Object target, String name, Class<?> type, Object arg) throws Exception {
        java.lang.reflect.Method method = type == null
                ? target.getClass().getDeclaredMethod(name) : target.getClass().getDeclaredMethod(name, type);
        method.setAccessible(true);
        method.invoke(target, type == null ? new Object[0] : new Object[] {arg});
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

}
