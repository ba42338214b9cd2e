package unnamed;

/** Formats the thread a log line comes from. */
public class DefaultThreadListener implements ThreadListener {
    @Override
    public String formatStackTrace(Thread data) {
        return "Thread: " + (data == null ? "" : data.getName());
    }
}
