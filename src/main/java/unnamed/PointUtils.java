package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the collage: the images' files and cell shapes, hit tests, scaled clip paths. */
public class PointUtils {

    /** The path scaled by the collage's scale around the canvas centre. */
    public static Path scalePath(Path path, int width, int height, float scale) {
        Path scaled = new Path(path);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, width / 2f, height / 2f);
        scaled.transform(matrix);
        return scaled;
    }

    /** The image files of the items, in order. */
    public static ArrayList<String> getPaths(List<ClipImageItem> items) {
        ArrayList<String> paths = new ArrayList<>();
        for (ClipImageItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    /** The cell vertices (fractions of the canvas) of each item. */
    public static PointF[][] getPoints(List<ClipImageItem> items) {
        PointF[][] points = new PointF[items.size()][];
        for (int i = 0; i < items.size(); i++) {
            PathPoints shape = items.get(i).getShape();
            points[i] = shape == null ? new PointF[0] : shape.getOriginalPoints().toArray(new PointF[0]);
        }
        return points;
    }

    /** The same files in the same cells. */
    public static boolean isSameLayout(List<String> paths, List<String> currentPaths, PointF[][] points, PointF[][] currentPoints) {
        if (paths == null || currentPaths == null || !paths.equals(currentPaths)) {
            return false;
        }
        if (points == null || currentPoints == null || points.length != currentPoints.length) {
            return false;
        }
        for (int i = 0; i < points.length; i++) {
            if (points[i] == null || currentPoints[i] == null || points[i].length != currentPoints[i].length) {
                return false;
            }
            for (int j = 0; j < points[i].length; j++) {
                if (!points[i][j].equals(currentPoints[i][j].x, currentPoints[i][j].y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** {1, index} of the topmost item containing the point, or {0, -1}. */
    public static int[] hitTest(List<ClipImageItem> items, float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).containsPoint(x, y)) {
                return new int[] {1, i};
            }
        }
        return new int[] {0, -1};
    }
}
