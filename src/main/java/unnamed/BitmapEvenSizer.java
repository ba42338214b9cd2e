/*
 * Gives callers, through one shared instance, a bitmap decoded from a file path, scaled to fit the
 * given bounds with rotation applied, and then given an even width and height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapEvenSizer {
    private static final String tag;

    static {
        tag = StringDecoder2.decode("", "");
    }

    public static final BitmapEvenSizer INSTANCE = new BitmapEvenSizer();

    private BitmapEvenSizer() {
    }

    /**
     * Decodes a scaled bitmap and pads odd dimensions up to even ones.
     */
    public Bitmap loadEvenSizedBitmap(Context context, String path, int maxWidth, int maxHeight) {
        int width;
        int height;
        Bitmap scaledWithRotation = BitmapUtils.decodePathScaledWithRotation(context, maxWidth,
                maxHeight, path, true);
        Bitmap result = scaledWithRotation;
        if (result != null) {
            width = result.getWidth();
            height = result.getHeight();
            if (width % 2 != 0 || height % 2 != 0) {
                // Example: a 301x200 bitmap is fitted into 302x200, because width % 2 adds one
                // pixel only to an odd side.
                Bitmap evenSizedBitmap = BitmapUtils.fitCenterBitmap(result, width + width % 2,
                        height + height % 2, Bitmap.Config.ARGB_8888);
                if (evenSizedBitmap != null) {
                    // The source is recycled only once the padded copy exists; if padding returns
                    // null, the odd-sized bitmap is returned as is.
                    result.recycle();
                    result = evenSizedBitmap;
                }
            }
        }

        return result;
    }
}
