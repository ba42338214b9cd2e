package unnamed;

/** A confirm dialog of the editor was answered with yes. */
public class ConfirmResultEvent {
}
