package unnamed;

/** The editing state of the editor changed. */
public class EditStateEvent {
    public final boolean editing;

    public EditStateEvent(boolean editing) {
        this.editing = editing;
    }
}
