/*
 * An overlay item whose mask texture comes from an image at imagePath, loaded on first use. The
 * constructor parses the clip path data and records its bounds, and it allocates a matrix and two
 * paths for later drawing. getMaskTextureId loads the bitmap only while the texture id is still
 * -1. A failed load returns -1 and leaves the texture unset, so the next call tries again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

class ImageTileView extends BaseOverlayItem {
    private final String tag = StringDecoder2.decode(
            "",
            "");

    private final String imagePath;
    private final Path clipPath;
    private final RectF bounds = new RectF();
    private final Matrix transform;
    private final Path drawPath;
    private final Path scratchBuffer;

    ImageTileView(Context context,
                  VideoOverlayView overlayView,
                  String clipPathString,
                  String imagePath,
                  int itemType) {
        super(context, overlayView, itemType);
        this.imagePath = imagePath;
        // Bounds are computed only when the parser produced a path; otherwise bounds keeps its
        // initial zero rectangle.
        this.clipPath = PathParser.createPathFromPathData(clipPathString);
        if (this.clipPath != null) {
            this.clipPath.computeBounds(bounds, true);
        }
        transform = new Matrix();
        drawPath = new Path();
        scratchBuffer = new Path();
    }

    @Override
    public int getMaskTextureId() {
        // Load the bitmap on first use; -1 if it could not be loaded
        if (maskTexture.getTextureId() == -1) {
            BitmapLoader3 bitmapLoader = new BitmapLoader3(context);
            Bitmap bitmap = bitmapLoader.load(context, DisplayUtils2.drawableUri(context,
                    imagePath));
            // If the bitmap is not valid, -1 is returned before setBitmap, so the texture stays
            // unloaded and the load is retried on the next call.
            if (!BitmapUtils.isBitmapValid(bitmap)) {
                return -1;
            }
            maskTexture.setBitmap(bitmap);
        }
        return maskTexture.getTextureId();
    }
}
