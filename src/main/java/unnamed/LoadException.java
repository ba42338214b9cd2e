package unnamed;

/** A media file could not be loaded for playback. */
public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }
}
