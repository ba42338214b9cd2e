package unnamed;

/** How RecordService stops a recording: the usual way, or the alternate stop of the second stop action. */
public enum StopMode {
    DEFAULT,
    ALTERNATE
}
