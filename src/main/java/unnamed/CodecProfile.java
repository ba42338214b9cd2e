package unnamed;

/** Which way a recording is encoded: the screen as it is (REGULAR) or turned (ALTERNATE). */
public enum CodecProfile {
    REGULAR,
    ALTERNATE
}
