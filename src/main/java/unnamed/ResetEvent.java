package unnamed;

/** The edits are to be reset. */
public class ResetEvent {
}
