/*
 * Static geometry helpers: scaling a shape's path and bounds about the view centre, hit-testing
 * points against it, and building closed outlines of transformed bitmap items.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

class ShapeGeometry {
    private static final String label = StringDecoder2.getString("", "");

    static Path scalePath(PathPoints pathPoints, float width, float height, float offset, float scale) {
        Path path = new Path(pathPoints.getPath());
        Matrix matrix = new Matrix();
        RectF local = pathPoints.getBounds();
        RectF target = new RectF(local);
        // Insetting by half the offset on each side shrinks each dimension by offset, e.g. 100 by
        // 100 bounds with offset 10 become 90 by 90, a factor of 0.9 about the bounds centre.
        target.inset(offset / 2.0f, offset / 2.0f);
        matrix.postScale(target.width() / local.width(), target.height() / local.height(), target.centerX(), target.centerY());
        matrix.postScale(scale, scale, width / 2.0f, height / 2.0f);
        path.transform(matrix);
        return path;
    }

    static RectF mapBounds(PathPoints pathPoints, float width, float height, float scale) {
        RectF local = pathPoints.getBounds();
        RectF mapped = new RectF();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, width / 2.0f, height / 2.0f);
        matrix.mapRect(mapped, local);
        return mapped;
    }

    static boolean containsPoint(PathPoints pathPoints, float width, float height, float scale, float x, float y) {
        Matrix matrix = new Matrix();
        // Undoes the view-centre scale so the touch point is tested in the path's unscaled space;
        // scale must not be zero.
        matrix.postScale(1.0f / scale, 1.0f / scale, width / 2.0f, height / 2.0f);
        float[] points = new float[]{x, y};
        float[] mapped = new float[2];
        matrix.mapPoints(mapped, points);
        return pathPoints != null && pathPoints.contains(new PointF(mapped[0], mapped[1]));
    }

    static boolean canSnapTo(BitmapHolder shape, int refId, int targetId, int direction) {
        if (shape == null) return false;
        if (refId == 0 || targetId == 0) return false;
        if (direction == 7 || direction == 2) return false;
        // True only when the id order and the size order disagree: a higher refId needs a current
        // size below the target, a lower one a current size above it.
        if (refId > targetId && shape.getCurrentSize() < shape.getTargetSize()) {
            return true;
        }
        if (refId < targetId && shape.getCurrentSize() > shape.getTargetSize()) {
            return true;
        }
        return false;
    }

    static Path quadPath(BitmapItem item) {
        float[] pts = item.getTransformedPoints();
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        path.lineTo(pts[2], pts[3]);
        path.lineTo(pts[4], pts[5]);
        path.lineTo(pts[6], pts[7]);
        path.close();
        return path;
    }

    static Path transformedBoundsPath(BitmapItem item, Matrix matrix) {
        float[] mapped = new float[10];
        int width = item.getBitmap().getWidth();
        int height = item.getBitmap().getHeight();
        // The four bitmap corners are mapped in order top-left, top-right, bottom-right,
        // bottom-left, so the path is the bitmap's outline after the matrix.
        float[] src = new float[]{0.0f, 0.0f, width, 0.0f, width, height, 0.0f, height, width / 2.0f, height / 2.0f};
        matrix.mapPoints(mapped, src);
        Path path = new Path();
        path.moveTo(mapped[0], mapped[1]);
        path.lineTo(mapped[2], mapped[3]);
        path.lineTo(mapped[4], mapped[5]);
        path.lineTo(mapped[6], mapped[7]);
        path.close();
        return path;
    }

    static boolean isLandscape(float width, float height, Matrix matrix) {
        RectF rect = new RectF(0.0f, 0.0f, width, height);
        RectF mapped = new RectF();
        new Matrix(matrix).mapRect(mapped, rect);
        // Compares the mapped rectangle's axis-aligned bounds, so a 90 degree turn of 200 by 100
        // gives false, as do equal sides.
        return mapped.width() > mapped.height();
    }
}
