package unnamed;

/**
 * What the video encoder is asked for: the screen size, the frame rate, the target resolution (short side)
 * from the settings, the recording mode and the picked bit-rate option.
 */
public final class SizeRequest {
    public final int width;
    public final int height;
    public final int size;
    public final int shortSide;
    public final int kind;
    public final int sizeIndex;

    private SizeRequest(int width, int height, int size, int shortSide, int kind, int sizeIndex) {
        this.width = width;
        this.height = height;
        this.size = size;
        this.shortSide = shortSide;
        this.kind = kind;
        this.sizeIndex = sizeIndex;
    }

    /**
     * @param frameRate the frame rate to encode at
     */
    public static SizeRequest create(int width, int height, int frameRate) {
        return new SizeRequest(width, height, frameRate, ResolutionHelper.getDefaultResolution(),
                RecordingState.getInstance().getFrameRate(), EncoderSettings.getDefaultSize());
    }
}
