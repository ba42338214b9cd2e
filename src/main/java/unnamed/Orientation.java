package unnamed;

/** The screen's orientation; HORIZONTAL and VERTICAL are the same two as some callers name them. */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE;

    public static final Orientation VERTICAL = PORTRAIT;
    public static final Orientation HORIZONTAL = LANDSCAPE;
}
