package unnamed;

public class FrameCallback {
}
