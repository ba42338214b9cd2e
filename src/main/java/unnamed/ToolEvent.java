package unnamed;

/** The editor's tools menu was tapped: which tool (its menu type). */
public class ToolEvent {
    public final int type;

    public ToolEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
