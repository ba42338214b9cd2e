package unnamed;

/** Formats a JSON message for the log. */
public interface MessageFormatter {
    String format(String message);
}
