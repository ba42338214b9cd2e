package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/** Places a frame picture so it covers a timeline cell (centre-crop), moved left by the cell's scroll. */
public class BitmapMatrixHelper {
    public Matrix computeMatrix(Bitmap bitmap, RectF rect, float offsetX) {
        Matrix matrix = new Matrix();
        if (bitmap == null || rect == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return matrix;
        }
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.left + (rect.width() - bitmap.getWidth() * scale) / 2f - offsetX,
                rect.top + (rect.height() - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }
}
