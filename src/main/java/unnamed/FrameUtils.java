package unnamed;

public final class FrameUtils {

    public static ImageSource sampleFrame(ImageSource source, int index, int expectedHeight) {
        ImageSource frame = source.copy();
        
        return frame.range(0, index);
    }
}
