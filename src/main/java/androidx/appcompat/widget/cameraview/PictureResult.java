package androidx.appcompat.widget.cameraview;

/**
 * A picture the camera view took: where it was saved.
 */
public class PictureResult {
    private final String path;

    public PictureResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
