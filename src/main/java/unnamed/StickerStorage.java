package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.io.File;

/**
 * The pictures an export lays over the video: each item drawn to a PNG in the app's sticker
 * folder (overlay_N.png), and the animated overlay drawn to its own file (animated_N.png).
 */
public final class StickerStorage {

    private StickerStorage() {
    }

    private static String getDirectory(Context context) {
        File dir = new File(MediaFileUtils.getAppStoragePath(context), "export_overlays");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getBitmapPath(Context context, int index) {
        return getDirectory(context) + File.separator + "overlay_" + index + ".png";
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, int index) {
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            return false;
        }
        return BitmapUtils.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, getBitmapPath(context, index));
    }

    /** Draws the item's current picture at width x height into a PNG; its path, or null. */
    public static String renderTextToPath(Context context, GraphicItem item, int width, int height, int index) {
        if (item == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        item.setBitmap(bitmap);
        String path = getDirectory(context) + File.separator + "animated_" + index + ".png";
        boolean saved = BitmapUtils.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, path);
        bitmap.recycle();
        return saved ? path : null;
    }
}
