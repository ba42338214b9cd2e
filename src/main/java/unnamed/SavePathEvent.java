package unnamed;

/**
 * A recording has been saved: the path of its file, for the saving and result screens that wait for it.
 */
public class SavePathEvent {
    private final String path;

    public SavePathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
