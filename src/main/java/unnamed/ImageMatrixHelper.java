/*
 * Builds a centre-crop Matrix. setViewSize stores the view's size first, then getMatrix scales the
 * picture to cover both view sides, centres the overflow and shifts it left by offsetX.
 */
package unnamed;

import android.graphics.Matrix;

/** Places a picture so it covers a view of a given size (centre-crop), moved left by an offset. */
public class ImageMatrixHelper {
    private int viewWidth;
    private int viewHeight;

    public ImageMatrixHelper() {
    }

    public ImageMatrixHelper(int viewWidth, int viewHeight) {
        setViewSize(viewWidth, viewHeight);
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public Matrix getMatrix(int drawableWidth, int drawableHeight, float offsetX) {
        Matrix matrix = new Matrix();
        // A zero or negative picture size returns the identity matrix, which avoids dividing by
        // zero below.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return matrix;
        }
        // The larger ratio makes both sides cover the view: view 100x200 with picture 200x200
        // gives max(0.5, 1) = 1.
        float scale = Math.max(viewWidth / (float) drawableWidth, viewHeight / (float) drawableHeight);
        matrix.setScale(scale, scale);
        // The overflow is split evenly: (100 - 200*1) * 0.5 = -50, so 50px is cut on each side,
        // and dy is 0.
        float dx = (viewWidth - drawableWidth * scale) * 0.5f;
        float dy = (viewHeight - drawableHeight * scale) * 0.5f;
        matrix.postTranslate(dx - offsetX, dy);
        return matrix;
    }
}
