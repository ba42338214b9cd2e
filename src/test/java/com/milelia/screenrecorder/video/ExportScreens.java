/*
 * Saves a picture of an activity's whole window as a PNG under target/screens-export for looking
 * at by hand. Drawing or writing failures only print a line, so a test never fails because of it.
 */
package com.milelia.screenrecorder.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: writes a picture of a screen under target/screens-export (to look at, not asserted). */
final class ExportScreens {

    private ExportScreens() {
    }

    static void save(Activity activity, String name) {
        try {
            View root = activity.getWindow().getDecorView();
            // Each side is at least 1 because Bitmap.createBitmap rejects a width or height of 0,
            // which a window that was never laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            // The white fill means parts the views leave transparent come out white in the PNG.
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens-export");
            dir.mkdirs();
            // The name becomes the file name with ".png" added, and an older picture of the same
            // name is overwritten.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception | LinkageError e) {
            System.out.println("no picture of " + name + ": " + e);
        }
    }
}
