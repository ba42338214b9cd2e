package unnamed;

/** The JSON message formatter of the logger. */
public interface TaskStore extends MessageFormatter {
}
