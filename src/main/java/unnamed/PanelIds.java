package unnamed;

/** The editor panels' action types, as the panels report them. */
public final class PanelIds {

    private PanelIds() {
    }

    /** The text panel edits text items. */
    public static final int textPanel = ActionType.TEXT_EDIT;
}
