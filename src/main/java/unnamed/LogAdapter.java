package unnamed;

/** Formats an XML message for the log. */
public interface LogAdapter {
    String format(String message);
}
