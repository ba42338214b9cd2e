package androidx.appcompat.widget.cameraview;

/**
 * A video the camera view took: where it was saved.
 */
public class VideoResult {
    private final String path;

    public VideoResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
