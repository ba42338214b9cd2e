package unnamed;

/** A menu entry chosen in the image editor, by its action id (9 brush bundle, 14 rotate, 161 brush). */
public class MenuAction {
    private final int actionId;

    public MenuAction(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }
}
