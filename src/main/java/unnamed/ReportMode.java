package unnamed;

/** Whether a feature is switched on by the remote configuration. */
public enum ReportMode {
    ENABLED,
    DISABLED
}
