package unnamed;

/** What the native muxer tells of a media file: its path, title and duration (microseconds). */
public class MediaInfo {

    private String path;
    private String title;
    private double duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
