package unnamed;

/**
 * The video sizes of the recording: the largest size the encoders support and the size chosen.
 */
public class ResolutionTracker {
    private static final ResolutionTracker instance = new ResolutionTracker();
    private int maxValue;
    private int minValue;
    private int sizeWidth;
    private int sizeHeight;
    private int width;
    private int height;

    public static ResolutionTracker getInstance() {
        return instance;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /** The size the encoder runs at (before alignment). */
    public void setSize(int width, int height) {
        this.sizeWidth = width;
        this.sizeHeight = height;
    }

    /** The aligned size of the video. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
