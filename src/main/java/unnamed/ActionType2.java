package unnamed;

/** The types of the clip operations of the playlist editor, as ActionDispatcher2 records them. */
public final class ActionType2 {
    public static final int UPDATE = 100;
    public static final int SPLIT = 101;
    public static final int DELETE = 102;
    public static final int MOVE = 103;
    public static final int DUPLICATE = 104;
    public static final int TRIM = 105;

    private ActionType2() {
    }
}
