package unnamed;

/** Which rows of a scrolled list are on screen, and the scroll that brought them there. */
public class VisibleRangeInfo {
    public int dx;
    public int dy;
    public int itemCount;
    public int firstVisiblePosition;
    public int firstCompletelyVisiblePosition;
    public int lastVisiblePosition;
    public int lastCompletelyVisiblePosition;
}
