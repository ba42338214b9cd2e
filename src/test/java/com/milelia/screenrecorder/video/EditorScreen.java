package com.milelia.screenrecorder.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import testsupport.TestMedia;
import unnamed.AppController;
import unnamed.ImportEvent;
import unnamed.MediaItem;
import unnamed.TrackTimeline;
import unnamed.ViewIds;

/**
 * The editor screen as the tests drive it: started as the host starts it (the clip's uri under the
 * intent's extra key, which is hidden, so ""), its clip loader and player given time to work.
 */
final class EditorScreen {
    final ActivityController<VideoEditActivity> controller;
    final VideoEditActivity activity;

    private EditorScreen(ActivityController<VideoEditActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** An MP4 file of the given length (640x360, with sound) in the app's files. */
    static File mp4(String name, long durationMs) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "media");
        return TestMedia.mp4(dir, name, durationMs, 640, 360, true);
    }

    /**
     * Opens the editor on a file as the app's launcher does (it resets the project first). The host's
     * decoder reads no MP4 as a picture (the clip loader asks it first).
     */
    static EditorScreen open(File file) {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AppController.getInstance().resetApp(true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("", Uri.fromFile(file).toString());
        EditorScreen screen = new EditorScreen(Robolectric.buildActivity(VideoEditActivity.class, intent).setup());
        screen.waitUntil(() -> screen.clips().size() > 0, 5000);
        // the tools bar takes no click in the first half second (its repeat guard starts at 0)
        settle(600);
        return screen;
    }

    /** Hands the editor more files to import (the event its import subscriber takes). */
    void importClips(File... files) {
        int before = clips().size();
        List<MediaItem> items = new ArrayList<>();
        for (File file : files) {
            MediaItem item = new MediaItem();
            item.setPath(file.getAbsolutePath());
            items.add(item);
        }
        EventBus.getDefault().post(new ImportEvent(items));
        waitUntil(() -> clips().size() >= before + files.length, 5000);
    }

    List<MediaItem> clips() {
        return TrackTimeline.getInstance(activity).getItems();
    }

    /** The lengths the clip row under the preview shows, one per clip. */
    List<String> rowDurations() {
        settle(100);
        RecyclerView row = activity.findViewById(ViewIds.rv_clips);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView duration = row.getChildAt(i).findViewById(ViewIds.tvDuration);
            texts.add(duration.getText().toString());
        }
        return texts;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle(300);
    }

    /** Runs the main looper (and gives the loader and player threads time) for about ms. */
    static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean waitUntil(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    void close() {
        controller.pause().stop().destroy();
        settle(100);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static List<Long> lengths(List<MediaItem> clips) {
        List<Long> lengths = new ArrayList<>();
        for (MediaItem clip : clips) {
            lengths.add(clip.getTimelineDuration());
        }
        return Collections.unmodifiableList(lengths);
    }

    /** Two fingers spread from the view's middle, 200 px each way, then lift: a pinch that zooms in. */
    static void pinchOut(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, y, x - 50);
        touch(view, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x - 50, x + 50);
        for (int i = 1; i <= 10; i++) {
            touch(view, t + 10 + i * 16, MotionEvent.ACTION_MOVE, y, x - 50 - i * 20, x + 50 + i * 20);
        }
        touch(view, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x - 250, x + 250);
        touch(view, t + 210, MotionEvent.ACTION_UP, y, x - 250);
    }

    /** One finger swipes 200 px to the left from the view's middle. */
    static void swipeLeft(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, y, x);
        for (int i = 1; i <= 10; i++) {
            touch(view, t + i * 16, MotionEvent.ACTION_MOVE, y, x - i * 20);
        }
        touch(view, t + 400, MotionEvent.ACTION_UP, y, x - 200);
    }

    /** Hands the view a touch of one finger, or two (at the same height y). */
    private static void touch(View view, long time, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        MotionEvent event = MotionEvent.obtain(time, time, action, xs.length, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
