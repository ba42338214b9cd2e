package unnamed;

/** Asks the editor to close, saving the project or not. */
public class ExitEvent {
    public final boolean save;

    public ExitEvent(boolean save) {
        this.save = save;
    }
}
