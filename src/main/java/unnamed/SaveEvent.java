package unnamed;

/** Posted to the image editor when saving the picture ended. */
public class SaveEvent {

    private final boolean success;

    public SaveEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
