/*
 * Turns an ARGB colour into a file Uri of a 128×128 PNG filled with that colour, kept in the
 * activity's cache directory under the colour's hex value. The file is written on the first call
 * for a colour, and later calls reuse it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Uris of generated images: a plain colour swatch, for a colour picked as a sticker.
 */
public final class UriHelper {
    private static final int SWATCH_SIZE = 128;

    private UriHelper() {
    }

    public static Uri colorToUri(Activity activity, int color) {
        // The hex name gives each colour its own file, e.g. 0xFFFF0000 becomes ffff0000.png.
        File file = new File(activity.getCacheDir(), Integer.toHexString(color) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(SWATCH_SIZE, SWATCH_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                AppLog.logException(e);
                // A failed write is logged and gives null instead of a Uri.
                return null;
            } finally {
                // The bitmap is recycled whether or not the PNG was written.
                bitmap.recycle();
            }
        }
        return Uri.fromFile(file);
    }
}
