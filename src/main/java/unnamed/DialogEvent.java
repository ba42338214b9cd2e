package unnamed;

/** A dialog over the editor was dismissed. */
public class DialogEvent {
}
