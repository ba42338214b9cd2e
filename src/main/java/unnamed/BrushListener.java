package unnamed;

/**
 * The brush overlay as its paint view sees it.
 */
public interface BrushListener {
    /** A stroke ended or the brush state changed. */
    void onBrushChanged();

    boolean hasSession();

    /** A persistent session is shown elsewhere: the paint view draws nothing itself. */
    boolean isPersistent();
}
