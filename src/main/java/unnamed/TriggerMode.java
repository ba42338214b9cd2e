package unnamed;

/**
 * What the service starts by itself: a recording mode once the recording runs, or the screenshot trigger.
 */
public enum TriggerMode {
    NONE,
    RECORD,
    RECORD_ALT,
    CAPTURE,
    CAPTURE_ALWAYS
}
