package unnamed;

/** The outcome of trying an encoder at a size: not tried yet, passed, or (un)supported. */
public enum ProbeResult {
    PENDING,
    PASSED,
    SUPPORTED,
    UNSUPPORTED
}
