package com.milelia.screenrecorder.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import android.os.SystemClock;
import testsupport.TestMedia;
import unnamed.TrackTimeline;

/**
 * The editor as the tests of its panels open it: VideoEditActivity started on an MP4 (the import
 * uri goes under the hidden extra key, ""), left to load the clip, with the editor's singletons
 * (project, player, items, music) made afresh for each test and the editor closed after it.
 */
final class EditorPanels extends org.junit.rules.ExternalResource {

    /** Singletons of the editor that outlive an activity; a test starts with none of them. */
    private static final String[] SINGLETONS = {
        "unnamed.TrackTimeline", "unnamed.PlayerController2", "unnamed.GraphicsItemStore", "unnamed.EntryStore",
        "unnamed.ServiceManager", "unnamed.OverlayClipManager", "unnamed.ClipRepository", "unnamed.MediaLoaderManager",
    };

    final Context context = RuntimeEnvironment.getApplication();
    final File media = new File(context.getCacheDir(), "media");
    ActivityController<VideoEditActivity> controller;
    VideoEditActivity activity;

    @Override
    protected void before() {
        for (String name : SINGLETONS) {
            reset(name);
        }
        // an MP4 is no picture (the host's bitmap decoder would give any file a 100x100 picture)
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /** The editor closes (it leaves no subscriber on the event bus for the next test). */
    @Override
    protected void after() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("editor closing: " + e);
            }
        }
    }

    /** An MP4 of the given length (ms), 1280x720 with sound. */
    File mp4(String name, long durationMs) throws Exception {
        return TestMedia.mp4(media, name, durationMs, 1280, 720, true);
    }

    /** Opens the editor on the file and waits until its clip is on the timeline. */
    VideoEditActivity open(File file) {
        Intent intent = new Intent(context, VideoEditActivity.class).putExtra("", file.getAbsolutePath());
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        activity = controller.get();
        for (int i = 0; i < 100 && timeline().size() == 0; i++) {
            settle(100);
        }
        settle(500);
        return activity;
    }

    /** Hands the editor another file to import (the event its import subscriber takes) and waits for it. */
    void importClip(File file) {
        int before = timeline().size();
        unnamed.MediaItem item = new unnamed.MediaItem();
        item.setPath(file.getAbsolutePath());
        org.greenrobot.eventbus.EventBus.getDefault().post(new unnamed.ImportEvent(java.util.Collections.singletonList(item)));
        for (int i = 0; i < 100 && timeline().size() == before; i++) {
            settle(100);
        }
        settle(300);
    }

    TrackTimeline timeline() {
        return TrackTimeline.getInstance(context);
    }

    /**
     * Lets the main looper run for ms of its clock (and the loader threads post their results). A
     * bounded number of tasks per step: a playing player's threads post to the main looper without
     * pause, which would keep an unbounded idle from ever returning.
     */
    void settle(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            long end = SystemClock.uptimeMillis() + 50;
            for (int budget = 2000; budget > 0; budget--) {
                java.time.Duration next = main.getNextScheduledTaskTime();
                if (next.isZero() || next.toMillis() > end) {
                    break;
                }
                main.runOneTask();
            }
            if (SystemClock.uptimeMillis() < end) {
                ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(end - SystemClock.uptimeMillis()));
            }
        }
    }

    /** Clicks the view of this id in the editor's window. */
    void click(int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + context.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle(500);
    }

    /**
     * Shows the panel as the editor does for a tool (FragmentInfo's default container), with the clip
     * index as its only argument: the editor also puts the preview's height under the same hidden key
     * (""), which would take the index's place.
     */
    <T extends Fragment> T show(Class<T> type, int clipIndex) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("", clipIndex);
        unnamed.FragmentNavigator.showFragment(activity, type, 0, 0, unnamed.ViewIds.layout_fragment, args, true, false);
        settle(500);
        return panel(type);
    }

    /** Clicks the view of this id in the panel (several panels have views of the same id). */
    void click(Fragment panel, int id) {
        View view = panel.requireView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + context.getResources().getResourceEntryName(id) + " in " + panel);
        }
        view.performClick();
        settle(500);
    }

    /** Whether the panel lies below the preview (the preview stays in sight). */
    boolean leavesThePreviewVisible(Fragment panel) {
        View preview = activity.findViewById(com.milelia.screenrecorder.R.id.layout_preview);
        int[] previewAt = new int[2];
        int[] panelAt = new int[2];
        preview.getLocationInWindow(previewAt);
        panel.requireView().getLocationInWindow(panelAt);
        return preview.getHeight() > 0 && panelAt[1] >= previewAt[1] + preview.getHeight();
    }

    /** The panel of this class, shown in the editor (or null). */
    <T extends Fragment> T panel(Class<T> type) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment != null && fragment.isAdded() ? type.cast(fragment) : null;
    }

    private static void reset(String className) {
        try {
            Class<?> cls = Class.forName(className);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
