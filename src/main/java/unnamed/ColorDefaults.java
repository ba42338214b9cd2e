package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

/** Defaults of the image editor: its palette, the brightness of a color, the even collage grids. */
public class ColorDefaults {

    private static final int[] PALETTE = {
            Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
            Color.GRAY, Color.DKGRAY
    };

    /** The palette's color of the index (the default of an indexed color setting). */
    public static int getDefault(int index) {
        return PALETTE[Math.floorMod(index, PALETTE.length)];
    }

    /** Dark colors take light text and frames. */
    public static boolean isDark(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255d;
        return luminance < 0.5;
    }

    /** A setting below 0 switches the cell edges' handles off. */
    public static boolean isRestricted(int setting) {
        return setting < 0;
    }

    /** An even grid of cells for the number of images: each cell's four corners as fractions of the canvas. */
    public static PointF[][] createPoints(int count) {
        int n = Math.max(1, count);
        int columns = (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (double) columns);
        PointF[][] cells = new PointF[n][];
        for (int i = 0; i < n; i++) {
            int row = i / columns;
            int column = i % columns;
            int inRow = row == rows - 1 ? n - row * columns : columns;
            float width = 1f / inRow;
            float height = 1f / rows;
            float left = column * width;
            float top = row * height;
            cells[i] = new PointF[] {
                    new PointF(left, top), new PointF(left + width, top),
                    new PointF(left + width, top + height), new PointF(left, top + height)
            };
        }
        return cells;
    }
}
