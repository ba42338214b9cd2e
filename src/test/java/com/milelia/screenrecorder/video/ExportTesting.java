package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.milelia.screenrecorder.ijkplayer.service.VideoProcessService;
import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import unnamed.ExportConfig;
import unnamed.ExportConfigBuilder;
import unnamed.MediaItem;
import unnamed.OutputPaths;
import unnamed.VideoClip;

/** Test helpers of the export part: the host as a device would behave, profiles, waiting. */
final class ExportTesting {

    private ExportTesting() {
    }

    /**
     * bindService creates and binds the app's own service, as the device does; each test starts as a
     * new process would (the export service keeps its controller in a static).
     */
    static void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        setStatic(VideoProcessService.class, "controller", null);
        setStatic(Class.forName("com.milelia.screenrecorder.ijkplayer.service.RecordServiceController2"), "sessionId", -1);
    }

    static void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The editor's export profile for the clips (MediaItems of 1280x720, 3 s, 30 fps each) into a new file of the video folder. */
    static ExportConfig profile(Context context, File... clips) {
        List<VideoClip> list = new ArrayList<>();
        for (File file : clips) {
            VideoFileInfo info = new VideoFileInfo();
            info.setPath(file.getAbsolutePath());
            info.setWidth(1280);
            info.setHeight(720);
            info.setDuration(3.0);
            info.setFrameRate(30);
            list.add(MediaItem.fromInfo(info));
        }
        return new ExportConfigBuilder(context)
                .setOutputPath(OutputPaths.newVideoPath(false))
                .setWidth(1280)
                .setHeight(720)
                .setClips(list)
                .setDuration(3_000_000L * clips.length)
                .setFrameRate(30)
                .setBitrate(4_000_000)
                .build();
    }

    /** The frames a device's decoder would read from the file once it is written. */
    static void reportFrames(String path) {
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 80, 40));
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
    }

    /** The muxer's lock: held by the test, the export waits (as a long one does) until the screen is connected. */
    static ReentrantLock muxerLock() throws Exception {
        Field field = Muxer.class.getDeclaredField("convertLock");
        field.setAccessible(true);
        return (ReentrantLock) field.get(null);
    }

    /** Starts the screen and lets it connect to its service before the export writes anything. */
    static <T extends Activity> T startConnected(Class<T> cls) throws Exception {
        ReentrantLock muxer = muxerLock();
        muxer.lock();
        try {
            T activity = Robolectric.buildActivity(cls).setup().get();
            idle();
            return activity;
        } finally {
            muxer.unlock();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (the export runs on its own thread). */
    static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.met());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
