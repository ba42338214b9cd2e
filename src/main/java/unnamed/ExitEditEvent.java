package unnamed;

/** The editor is being left. */
public class ExitEditEvent {
}
