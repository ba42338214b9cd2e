package unnamed;

import android.graphics.Matrix;

/** The matrix that fills a frame with a picture, cropping what sticks out (centre crop). */
public class MatrixCalculator {
    private final Matrix matrix = new Matrix();

    public Matrix computeMatrix(int frameWidth, int frameHeight, int bitmapWidth, int bitmapHeight) {
        matrix.reset();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return matrix;
        }
        float scale = Math.max((float) frameWidth / bitmapWidth, (float) frameHeight / bitmapHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((frameWidth - bitmapWidth * scale) / 2f, (frameHeight - bitmapHeight * scale) / 2f);
        return matrix;
    }
}
