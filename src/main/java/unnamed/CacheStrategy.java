package unnamed;

/** Whether loaded pictures may be kept: NONE keeps nothing, SOURCE keeps the decoded source. */
public enum CacheStrategy {
    NONE,
    SOURCE,
    RESULT,
    ALL
}
