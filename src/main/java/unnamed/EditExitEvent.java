package unnamed;

/** An edit panel was left. */
public class EditExitEvent {
}
