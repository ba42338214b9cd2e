package com.milelia.screenrecorder.ps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Helpers of the image editor's tests: the device's storage, opening the editor, waiting, pixels. */
final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /** Shared storage is mounted and the app's folders have room (Robolectric reports neither). */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new File("/"), 100000, 50000, 50000);
    }

    /**
     * The editor as the picker and the viewer open it: the picture list under the (hidden) key, in
     * a new session (the launcher drops the last one's items, render size and export first).
     */
    static ImageEditActivity openEditor(File picture) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        unnamed.ServiceManager.get(app).release();
        unnamed.GraphicsItemStore.getInstance(app).clear();
        unnamed.PageExporter.getInstance(app).stop();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putStringArrayListExtra("", paths);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Lets background work finish and runs what it posts (less than the editor's 1 s delays). */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    static void waitFor(File file) {
        for (int i = 0; i < 100 && !(file.exists() && file.length() > 0); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        idle();
    }

    static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
    }

    /** A light pixel: the text (white by default) on the red picture. */
    static boolean isLight(int pixel) {
        return Color.green(pixel) > 120 && Color.blue(pixel) > 120;
    }

    /** How many pixels of the bitmap pass the test. */
    static int count(Bitmap bitmap, java.util.function.IntPredicate test) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
