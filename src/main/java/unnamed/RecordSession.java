package unnamed;

/**
 * An overlay that lives alongside the recording (the brush overlay): rebuilt after a configuration change,
 * dismissed when the user closes it.
 */
public interface RecordSession {
    void refresh();

    void dismiss();

    /** Whether the overlay is showing. */
    boolean isActive();

    /** Whether the overlay is showing. */
    boolean isRunning();

    /** Closes the overlay. */
    void stop();
}
