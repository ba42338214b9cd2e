package unnamed;

/** The media picker opened or closed. */
public class PickerEvent {
    public final boolean open;

    public PickerEvent(boolean open) {
        this.open = open;
    }
}
