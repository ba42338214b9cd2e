package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The cell of a collage that one image fills: a polygon given in fractions (0..1) of the canvas,
 * laid out on a canvas of width x height, shrunk by half the overlap (the gap between cells) and
 * with corners rounded by the step. Its sides are the handles that resize the cell.
 */
public class PathPoints {

    private final List<PointF> originalPoints = new ArrayList<>();
    private final List<PointF> points = new ArrayList<>();
    private final int width;
    private final int height;
    private final float overlap;
    private final float step;
    private final Path path = new Path();
    private final RectF bounds = new RectF();

    public PathPoints(List<PointF> relativePoints, int width, int height, float overlap, float step) {
        this.width = width;
        this.height = height;
        this.overlap = overlap;
        this.step = step;
        if (relativePoints != null) {
            for (PointF p : relativePoints) {
                originalPoints.add(new PointF(p.x, p.y));
                points.add(new PointF(p.x * width, p.y * height));
            }
        }
        rebuild();
    }

    private void rebuild() {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (isClosed()) {
            path.close();
        }
        path.computeBounds(bounds, true);
    }

    /** The vertices on the canvas (the shape follows changes made through {@link #setPoints}). */
    public List<PointF> getPoints() {
        return points;
    }

    public List<PointF> getVertices() {
        return points;
    }

    public List<PointF> getPointsCopy() {
        List<PointF> copy = new ArrayList<>(points.size());
        for (PointF p : points) {
            copy.add(new PointF(p.x, p.y));
        }
        return copy;
    }

    public void setPoints(List<PointF> newPoints) {
        List<PointF> copy = new ArrayList<>(newPoints);
        points.clear();
        points.addAll(copy);
        rebuild();
    }

    /** The vertices as given, in fractions of the canvas. */
    public List<PointF> getOriginalPoints() {
        return originalPoints;
    }

    public boolean isClosed() {
        return points.size() >= 3;
    }

    public Path getPath() {
        return path;
    }

    public RectF getBounds() {
        return bounds;
    }

    /** The bounds, as a frame for the handles. */
    public RectF getFrame() {
        return new RectF(bounds);
    }

    /** The part the image is shown in: the bounds less half the gap on each side. */
    public RectF getContentRect() {
        RectF content = new RectF(bounds);
        content.inset(overlap / 2f, overlap / 2f);
        return content;
    }

    /** The sides of the cell, from each vertex to the next. */
    public List<LineSegment> getHandles() {
        List<LineSegment> handles = new ArrayList<>();
        for (int i = 0; i < points.size() && points.size() >= 2; i++) {
            handles.add(new LineSegment(points.get(i), points.get((i + 1) % points.size())));
        }
        return handles;
    }

    private Matrix scaleTo(int targetWidth, int targetHeight) {
        Matrix matrix = new Matrix();
        if (width > 0 && height > 0) {
            matrix.setScale((float) targetWidth / width, (float) targetHeight / height);
        }
        return matrix;
    }

    /** The bounds on a canvas of another size. */
    public RectF scaledBounds(int targetWidth, int targetHeight) {
        RectF scaled = new RectF();
        scaleTo(targetWidth, targetHeight).mapRect(scaled, bounds);
        return scaled;
    }

    public RectF boundsFor(int targetWidth, int targetHeight) {
        return scaledBounds(targetWidth, targetHeight);
    }

    public Path scaledPath(int targetWidth, int targetHeight) {
        Path scaled = new Path(path);
        scaled.transform(scaleTo(targetWidth, targetHeight));
        return scaled;
    }

    public boolean contains(PointF point) {
        if (!isClosed()) {
            return false;
        }
        Rect clip = new Rect();
        bounds.roundOut(clip);
        Region region = new Region();
        region.setPath(path, new Region(clip));
        return region.contains(Math.round(point.x), Math.round(point.y));
    }

    /** A copy with its own points (a moved copy leaves this shape where it is). */
    public PathPoints copy() {
        PathPoints copy = new PathPoints(originalPoints, width, height, overlap, step);
        copy.setPoints(getPointsCopy());
        return copy;
    }

    public String describe() {
        return StringDecoder2.decode("", "") + points + StringDecoder2.decode("", "") + bounds.toShortString()
                + StringDecoder2.decode("", "") + step;
    }
}
