package unnamed;

/** Small sums on screen sizes. */
public final class ScreenMath {
    private ScreenMath() {
    }

    public static int largerSide(int width, int height) {
        return Math.max(width, height);
    }
}
