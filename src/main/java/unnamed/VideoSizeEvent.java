package unnamed;

/** The preview view is to take this size. */
public class VideoSizeEvent {
    public final int width;
    public final int height;

    public VideoSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
