package unnamed;

/**
 * An overlay that lives alongside the recording (the brush overlay): rebuilt after a configuration change,
 * dismissed when the user closes it.
 */
public interface RecordSession {
    void refresh();

    void dismiss();
}
