package unnamed;

/** Told when the encoder takes a frame; NONE does nothing. */
public class FrameCallback {
    /** The callback that does nothing. */
    public static final FrameCallback NONE = new FrameCallback();
}
