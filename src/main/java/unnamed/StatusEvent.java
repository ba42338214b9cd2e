package unnamed;

/** A status message of the editor. */
public class StatusEvent {
}
