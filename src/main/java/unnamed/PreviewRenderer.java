package unnamed;

/** What the editor's preview drew last (its size and time); a new editing session starts from nothing. */
public class PreviewRenderer {
    public static final PreviewRenderer INSTANCE = new PreviewRenderer();

    private int width;
    private int height;
    private long lastFrameUs = -1L;

    /** Forgets the last preview (a new project is opened). */
    public synchronized void reset() {
        width = 0;
        height = 0;
        lastFrameUs = -1L;
    }
}
