package unnamed;

/** The file printer used when the log folder could not be set up: it drops every line. */
public class ErrorFetcher implements Printer {
    @Override
    public void println(int logLevel, String tag, String message) {
    }
}
