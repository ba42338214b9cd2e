package unnamed;

/** Asks the editor to run an action (a tool) by its number. */
public class ActionEvent {
    public final int action;

    public ActionEvent(int action) {
        this.action = action;
    }
}
