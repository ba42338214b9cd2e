package unnamed;

/**
 * Counts the screenshot captures made in the rotated capture mode.
 */
public class CaptureRotator {
    private static final CaptureRotator instance = new CaptureRotator();
    private int rotations;

    public static CaptureRotator getInstance() {
        return instance;
    }

    public void rotate() {
        rotations = (rotations + 1) % 4;
    }
}
