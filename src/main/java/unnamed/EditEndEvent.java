package unnamed;

/** Text editing ended. */
public class EditEndEvent {
}
