package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions a mirrored collage draws its images into, on a square of the given size: mode 1 two
 * halves side by side, mode 2 two halves one above the other, mode 3 four quarters.
 */
public class MirrorPathFactory {

    public static List<Path> createPaths(int size, int mode) {
        List<Path> paths = new ArrayList<>();
        float half = size / 2f;
        switch (mode) {
            case 1:
                paths.add(rect(0, 0, half, size));
                paths.add(rect(half, 0, size, size));
                break;
            case 2:
                paths.add(rect(0, 0, size, half));
                paths.add(rect(0, half, size, size));
                break;
            case 3:
                paths.add(rect(0, 0, half, half));
                paths.add(rect(half, 0, size, half));
                paths.add(rect(0, half, half, size));
                paths.add(rect(half, half, size, size));
                break;
            default:
                paths.add(rect(0, 0, size, size));
                break;
        }
        return paths;
    }

    private static Path rect(float left, float top, float right, float bottom) {
        Path path = new Path();
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        return path;
    }
}
