package unnamed;

/** Whether a video size can be encoded on this device. */
public enum SupportLevel {
    SUPPORTED,
    UNSUPPORTED
}
