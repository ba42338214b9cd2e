package com.milelia.screenrecorder.home.record.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import com.milelia.screenrecorder.base.utils.PathUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import unnamed.Defaults;
import unnamed.RecordController2;
import unnamed.RecorderSettings;
import unnamed.RecordingState;

/**
 * The recording tests' phone: the user has allowed the overlay, storage has room, and the device has a
 * video encoder, listed under the type the app asks for (hidden, so ""), as the app's start-up probe
 * keeps it. Also the steps the tests share: answering the screen-capture consent, running a branch that
 * a hidden action would select, letting time pass.
 */
final class RecorderDevice {

    static final String ENCODER = "host.video.encoder";

    private RecorderDevice() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void prepare() {
        // each test is a fresh process: the save folder and the screen-capture consent are kept per
        // process (singletons that outlive a Robolectric test)
        ReflectionHelpers.setStaticField(PathUtils.class, "cachedBaseDir", null);
        RecorderSettings.getInstance().setProjectionManager(null);
        RecorderSettings.getInstance().setMediaProjection(null);
        RecorderSettings.getInstance().postResult(0, null);
        RecordingState.getInstance().setEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowStatFs.registerStats(saveFolder(), 4_000_000, 3_000_000, 3_000_000);
        ShadowStatFs.registerStats(Defaults.getScreenshotDirectory(app()), 4_000_000, 3_000_000, 3_000_000);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 4096);
        MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setIsEncoder(true)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                .build();
        // the type the recorder asks the encoder list for is a hidden string
        ReflectionHelpers.setField(capabilities, "mMime", "");
        MediaCodecInfo encoder = MediaCodecInfoBuilder.newBuilder().setName(ENCODER).setIsEncoder(true)
                .setCapabilities(capabilities).build();
        ShadowMediaCodecList.addCodec(encoder);
        RecorderSettings.getInstance().setCodecInfos(new MediaCodecInfo[] {encoder});
    }

    static String saveFolder() {
        return PathUtils.getSaveDirectory(app());
    }

    static List<File> recordings() {
        List<File> out = new ArrayList<>();
        File[] files = new File(saveFolder()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    out.add(file);
                }
            }
        }
        return out;
    }

    /** Opens the record screen and answers the screen-capture consent it asks for. */
    static RecordActivity answerConsent(int resultCode) {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        if (consent == null) {
            throw new AssertionError("the record screen asked for no consent");
        }
        shadowOf(activity).receiveResult(consent.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
        idle(200);
        return activity;
    }

    /**
     * Runs a private branch of the recording controller, the one a (hidden) action would select in
     * handleAction, after the set-up its handleServiceIntent does.
     */
    static void controller(String branch) {
        MediaProjectionManager manager = RecorderSettings.getInstance().getProjectionManager();
        ReflectionHelpers.setField(RecordController2.INSTANCE, "projectionManager",
                manager != null ? manager : app().getSystemService(MediaProjectionManager.class));
        call(RecordController2.INSTANCE, branch, app());
    }

    /**
     * Ends a recording the test left running (the stop branch) and waits until its encoders have
     * finished, so that nothing of it reaches the next test.
     */
    static void stopRecording() {
        if (field(RecordController2.INSTANCE, "session") != null) {
            controller("updateStatus");
        }
        await(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String name = thread.getName();
                if (thread.isAlive() && (name.equals("ProjectionRecorder") || name.equals("AudioCaptureEncoder"))) {
                    return false;
                }
            }
            return field(RecordController2.INSTANCE, "session") == null;
        }, 4000);
        idle(100);
    }

    /** Calls a private method with the given arguments (a branch that a hidden action selects). */
    static Object call(Object target, String name, Object... args) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(name, e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    static Object field(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(name, e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Lets real time pass (the encoders and the mirrored display run on their own threads) while the main looper runs. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, at most timeoutMillis. */
    static boolean await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** The overlay windows on screen. */
    static List<View> windows() {
        WindowManager manager = app().getSystemService(WindowManager.class);
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews());
    }

    static Intent nextStartedActivity(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    static Intent nextStartedService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    static void clearStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop
        }
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
